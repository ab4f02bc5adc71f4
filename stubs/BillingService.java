/**
 * Stand-in for the operator's billing service, which these machines cannot reach. It always
 * answers unpaid; only a test's own call to answerPaid makes it answer paid.
 */
public final class BillingService {
    private static boolean paid = false;

    static void answerPaid(final boolean answer) {
        BillingService.paid = answer;
    }

    public static boolean purchase() {
        return BillingService.paid;
    }
}
