/*
 * Moves, draws and tests overlap for one screen object. The constructor fixes its picture and
 * size, and init or initEnemy places it with a velocity. Each update first lets homing adjust dy,
 * then adds the velocity. It dies once it is wholly off the 240x320 screen, or on the update after
 * a hit. x, y is the centre, and the offsets lead to the box's top-left corner.
 */
import javax.microedition.lcdui.Image;

/**
 * A shot or a pickup. The role's shots are kinds 0 and 1, the enemies' 2 and 3; kinds 100 (bomb),
 * 101 (power) and 102 (life) are pickups, which drift with the background. A flagged shot homes:
 * the role's on GameScene.findTarget, an enemy's on the role. State 10 means it has hit.
 */
public final class Particle {
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int kind;
    public int state;
    public boolean active;
    public boolean alive;
    private int dx;
    private int dy;
    private boolean homing;
    private boolean enemy;
    private Sprite target;
    private final Image image;

    /**
     * Pickup kinds map to pictures at kind - 90, so kind 100 uses picture 10. index is not used.
     * Position and motion stay unset until init is called.
     */
    public Particle(final int index, final int kind) {
        this.kind = kind;
        this.image = Images.get(3, (kind < 100) ? kind : (kind - 90));
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.offsetX = this.width / 2;
        this.offsetY = this.height / 2;
    }

    /**
     * index and kind are ignored, since the constructor already fixed both. Resetting state lets a
     * reused particle be hit again.
     */
    public final void init(final int index, final int kind, final int x, final int y, final int dx, final int dy, final boolean flag) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.homing = flag;
        this.enemy = false;
        this.state = 0;
        this.active = true;
        this.alive = true;
    }

    /**
     * enemy is set after init because init clears it. It makes homing follow the role instead of
     * searching for a target.
     */
    public final void initEnemy(final int index, final int kind, final int x, final int y, final int dx, final int dy, final boolean flag) {
        this.init(index, kind, x, y, dx, dy, flag);
        this.enemy = true;
    }

    public final void setFlag(final boolean flag) {
        this.homing = flag;
    }

    public final void update() {
        // A hit particle is removed here without moving again.
        if (this.state == 10) {
            this.alive = false;
            return;
        }
        if (this.homing) {
            if (this.enemy) {
                this.steer(GameScene.role.y);
            }
            else {
                // A new target is sought only when there is none, or the old one is gone or dying,
                // so a shot keeps the target it has.
                if (this.target == null || !this.target.alive || this.target.state == 10) {
                    this.target = GameScene.findTarget(this);
                }
                if (this.target != null) {
                    this.steer(this.target.y);
                }
            }
        }
        this.x += this.dx;
        this.y += this.dy;
        // For a width of 10, x = 245 stays alive, since 245 - 5 is not above 240, while x = 246
        // dies.
        if (this.x + this.offsetX < 0 || this.x - this.offsetX > 240 || this.y + this.offsetY < 0 || this.y - this.offsetY > 320) {
            this.alive = false;
        }
    }

    private void steer(final int targetY) {
        // Only dy changes, clamped to -2..2. A target 10 above gives -2, and one 1 below gives 1.
        this.dy = Math.max(-2, Math.min(2, targetY - this.y));
    }

    public final void draw() {
        if (this.state != 10) {
            PaymentCanvas.graphics.drawImage(this.image, this.x - this.offsetX, this.y - this.offsetY, 20);
        }
    }

    // Any hit ends a shot or a pickup.
    public final void hurt(final int n) {
        // The amount n is ignored.
        this.setState(10);
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final boolean intersects(final int x, final int y, final int w, final int h) {
        // The comparisons are strict, so boxes that only touch at an edge do not overlap.
        return this.x - this.offsetX < x + w && x < this.x - this.offsetX + this.width && this.y - this.offsetY < y + h && y < this.y - this.offsetY + this.height;
    }
}
