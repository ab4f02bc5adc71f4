/*
 * Drives play in two ways. The key-driven tests reach a running game through the menu and poll its
 * static state with waitFor. The lab tests call game methods and step frames themselves. Any test
 * that writes GameScene fields while the game runs holds the canvas lock, so the change falls
 * between frames. The waitFor labels name the states by number: 7 story, 0 loading, 4 briefing, 6
 * curtain, 1 play, 3 ending and 5 game over.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of play run by keys on the running game; the rules under them in the lab, where the
 * test runs the game's frames itself.
 */
public class GameTest {
    @Test
    public void startShowsStoryLoadingBriefingThenPlay() {
        Emulator.toMenu();
        // After toMenu the cursor rests on Continue, so one UP moves it to Start.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.OK);
        // The story waits for OK, while loading passes to the briefing by itself.
        Emulator.waitFor("the story", () -> GameScene.state == 7);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the loading", () -> GameScene.state == 0);
        Emulator.waitFor("the briefing", () -> GameScene.state == 4);
        // Stages count from zero, so the first level is stage 0.
        assertEquals(0, GameScene.stage);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the curtain", () -> GameScene.state == 6);
        Emulator.waitFor("play", () -> GameScene.state == 1);
        // A fresh game starts with score 0, health 5 and lives 3.
        assertEquals(0, GameScene.score);
        assertEquals(5, GameScene.role.health);
        assertEquals(3, GameScene.role.lives);
    }

    @Test
    public void roleMovesInsideTheBandFiresAndScores() {
        Emulator.toPlay();
        // x is copied into a final local so the lambda can compare against it.
        final int x = GameScene.role.x;
        Emulator.press(Emulator.RIGHT);
        Emulator.waitFor("the role moving right", () -> GameScene.role.x > x);
        // Key code 50, the MIDP 2 key, is pressed and released by separate calls so it stays held
        // for 60 frames. That is enough to drive the role to the top of its band.
        Emulator.display().keyPressed(50);
        Emulator.frames(60);
        Emulator.display().keyReleased(50);
        Emulator.waitFor("shots", () -> GameScene.particleCount > 0);
        synchronized (Emulator.canvas) {
            // The role's top edge, y minus offsetY, must end within 8 of topLimit and never above
            // it.
            assertEquals(GameScene.topLimit, GameScene.role.y - GameScene.role.offsetY, 8);
            assertTrue(GameScene.role.y - GameScene.role.offsetY >= GameScene.topLimit);
            // addSprite appends, so the new type-1 sprite is the last one. It is set 60 ahead on
            // the role's row, in the path of the shots, and its kill must bring the score to at
            // least 100.
            GameScene.addSprite(1, 0);
            final Sprite scout = GameScene.sprites[GameScene.spriteCount - 1];
            scout.x = GameScene.role.x + 60;
            scout.y = GameScene.role.y;
        }
        Emulator.waitFor("the score", () -> GameScene.score >= 100);
    }

    @Test
    public void leftSoftKeyGoesToTheMenuAndContinueResumes() {
        Emulator.toPlay();
        // The left soft key leaves play for the main menu. Since the cursor sits on Continue
        // there, OK resumes: menu state 16 with play state 1.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("play", () -> Emulator.menu.state == 16 && GameScene.state == 1);
    }

    @Test
    public void bossEndsTheLevelAndTheSixthEndsTheGame() {
        Emulator.toPlay();
        Emulator.killBoss();
        // killBoss starts the level's end: the role moves off to the right while transitioning is
        // set.
        Emulator.waitFor("the role leaving", () -> GameScene.transitioning && GameScene.role.x > 100);
        Emulator.waitFor("the curtain", () -> GameScene.state == 6);
        Emulator.waitFor("the next briefing", () -> GameScene.state == 4);
        assertEquals(1, GameScene.stage);
        // The second level's band top comes from levelBounds[1][0].
        assertEquals(GameScene.levelBounds[1][0], GameScene.topLimit);
        synchronized (Emulator.canvas) {
            // Stage 5 is the sixth and last level. With score 4321, the boss's 1000 points give
            // the expected 5321.
            GameScene.stage = 5;
            GameScene.score = 4321;
        }
        Emulator.press(Emulator.OK);
        Emulator.waitFor("play", () -> GameScene.state == 1);
        Emulator.killBoss();
        Emulator.waitFor("the ending", () -> GameScene.state == 3);
        // OK on the ending opens the high scores.
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the high scores", () -> Emulator.menu.state == 5);
        // The boss's 1000 points count too.
        assertEquals(5321, Emulator.menu.logic.highScores.getScores()[0]);
    }

    @Test
    public void lastLifeLostThenLetsGoThenExit() {
        Emulator.toPlay();
        synchronized (Emulator.canvas) {
            // Lives is set to 1, and hurt(5) takes all 5 health, so this loss ends the game.
            GameScene.score = 700;
            GameScene.role.lives = 1;
            GameScene.role.hurt(5);
        }
        Emulator.waitFor("game over", () -> GameScene.state == 5);
        // The left soft key on game over plays again. Lives and health reset, but the 700 score
        // carries over.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("play again", () -> GameScene.state == 1);
        assertEquals(3, GameScene.role.lives);
        assertEquals(5, GameScene.role.health);
        assertEquals(700, GameScene.score);
        synchronized (Emulator.canvas) {
            GameScene.role.lives = 1;
            GameScene.role.hurt(5);
        }
        Emulator.waitFor("game over", () -> GameScene.state == 5);
        // The right soft key ends the game instead. The 700 score reaches the table and
        // gameRunning turns false.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the high scores", () -> Emulator.menu.state == 5);
        assertTrue(Arrays.toString(Emulator.menu.logic.highScores.getScores()).contains("700"));
        assertFalse(GameScene.gameRunning);
    }

    @Test
    public void hitsCostHealthThenALifeThenComeBackInvincible() {
        Emulator.lab();
        final Sprite role = GameScene.role;
        // A kind-2 enemy particle with zero speed, placed on the role, hits it on the next step: 5
        // health becomes 4.
        GameScene.addNpcParticle(2, role.x, role.y, 0, 0);
        Emulator.step(1);
        assertEquals(4, role.health);
        // An invincible role takes no harm.
        GameScene.addNpcParticle(2, role.x, role.y, 0, 0);
        Emulator.step(1);
        assertEquals(4, role.health);
        // hurt(4) empties the last 4 health, so the role enters state 10.
        role.hurt(4);
        assertEquals(10, role.state);
        // Within 12 steps the role spends a life (3 to 2), refills to 5 health, returns to state 0
        // with invincibleTimer running, and play goes on.
        Emulator.step(12);
        assertEquals(2, role.lives);
        assertEquals(5, role.health);
        assertEquals(0, role.state);
        assertTrue(role.invincibleTimer >= 0);
        assertEquals(1, GameScene.state);
    }

    @Test
    public void bombKeyHurtsWhatIsNear() {
        Emulator.toPlay();
        final Sprite scout;
        synchronized (Emulator.canvas) {
            GameScene.addSprite(1, 0);
            scout = GameScene.sprites[GameScene.spriteCount - 1];
            scout.x = GameScene.role.x + 30;
            scout.y = GameScene.role.y + 50;
        }
        // Key code 49, the MIDP 1 key, sets off a bomb. It must hit the scout 30 across and 50
        // below, putting it in state 10.
        Emulator.press(49);
        Emulator.waitFor("the bomb", () -> scout.state == 10);
    }

    @Test
    public void bombReachesEightyAndPickupsBombPowerAndLife() {
        Emulator.lab();
        final Sprite role = GameScene.role;
        final Sprite near = scoutAt(role.x + 20, role.y + 80);
        final Sprite far = scoutAt(role.x + 20, role.y + 90);
        // Both scouts are 20 across from the role. The one 80 below falls within the bomb's reach
        // and the one 90 below does not.
        role.useBomb();
        assertEquals(10, near.state);
        assertEquals(0, far.state);
        final Sprite next = scoutAt(role.x - 20, role.y + 60);
        // The particle built with 100 is the bomb pickup. Meeting the role on the next step sets
        // off a bomb that hits a scout 60 below.
        final Particle bomb = new Particle(0, 100);
        bomb.initEnemy(0, 100, role.x, role.y, 0, 0, false);
        GameScene.addExistingNpcParticle(bomb);
        Emulator.step(1);
        assertEquals(10, next.state);
        final int lives = role.lives;
        // Kind 102 is the life pickup: it adds exactly one life.
        GameScene.addNpcParticle(102, role.x, role.y, 0, 0);
        Emulator.step(1);
        assertEquals(lives + 1, role.lives);
        GameScene.addNpcParticle(101, role.x, role.y, 0, 0);
        // Kind 101 is the power pickup. The shot list is emptied, so any shot found after 7 steps
        // was fired after the pickup, and one must be of kind 1, homing.
        GameScene.particleCount = 0;
        Emulator.step(7);
        boolean homing = false;
        for (int i = 0; i < GameScene.particleCount; ++i) {
            homing |= GameScene.particles[i].kind == 1;
        }
        assertTrue(homing);
    }

    /**
     * Appends a type-1 sprite, places it and returns it, so the caller can later check its state.
     */
    private static Sprite scoutAt(final int x, final int y) {
        GameScene.addSprite(1, 0);
        final Sprite scout = GameScene.sprites[GameScene.spriteCount - 1];
        scout.x = x;
        scout.y = y;
        return scout;
    }

    @Test
    public void homingShotsFindEnemiesAheadAndNotIcebergs() {
        Emulator.lab();
        final Particle shot = new Particle(0, 1);
        // A player shot starts at (100, 100) moving 6 right. Targets count only if ahead of it and
        // not icebergs.
        shot.init(0, 1, 100, 100, 6, 0, true);
        // Type 11 is an iceberg, placed ahead at x 150, so findTarget must skip it.
        GameScene.addSprite(11, 50);
        GameScene.sprites[0].x = 150;
        assertNull(GameScene.findTarget(shot));
        // A scout at x 50 lies behind the shot, so there is still no target.
        final Sprite enemy = scoutAt(50, 100);
        assertNull(GameScene.findTarget(shot));
        enemy.x = 200;
        enemy.y = 160;
        // The enemy overwrites the iceberg's slot and now sits ahead and below at (200, 160).
        // After two updates the shot has turned 4 down toward it.
        GameScene.sprites[0] = enemy;
        assertSame(enemy, GameScene.findTarget(shot));
        shot.update();
        shot.update();
        assertEquals(104, shot.y);
    }

    @Test
    public void icebergsHurtWhatTouchesThemAndBlockShotsButNotThemselves() {
        Emulator.lab();
        final Sprite role = GameScene.role;
        // The role is moved to y 250, clear of the iceberg, so only the scout touches the berg.
        role.y = 250;
        GameScene.addSprite(12, 50);
        final Sprite berg = GameScene.sprites[0];
        berg.x = 150;
        berg.y = 100;
        final int health = berg.health;
        // A scout overlapping the type-12 iceberg goes to state 10 in one step, while the berg's
        // own health stays the same.
        final Sprite scout = scoutAt(150, 120);
        Emulator.step(1);
        assertEquals(10, scout.state);
        assertEquals(health, berg.health);
        // Shots fired along row 100 from x 100 at speed 8 reach the berg within 8 steps. They cost
        // it 1 health, and none on that row passes its x.
        GameScene.addParticles(0, 100, 100, 8, 0, false);
        Emulator.step(8);
        assertEquals(health - 1, berg.health);
        for (int i = 0; i < GameScene.particleCount; ++i) {
            assertTrue(GameScene.particles[i].y != 100 || GameScene.particles[i].x < berg.x);
        }
        // When the role touches the berg, it loses one health.
        role.x = berg.x;
        role.y = berg.y;
        Emulator.step(1);
        assertEquals(4, role.health);
    }

    @Test
    public void enemiesArriveOnTheirTicks() {
        Emulator.lab();
        // Level 0's schedule: nothing by tick 39, the first enemy at 40, three by 100, and ten by
        // 1000, the tenth of type 9. Each spawn call adds every enemy due by its tick.
        EnemySpawner.loadLevel(0);
        EnemySpawner.spawn(39);
        assertEquals(0, GameScene.spriteCount);
        EnemySpawner.spawn(40);
        assertEquals(1, GameScene.spriteCount);
        EnemySpawner.spawn(100);
        assertEquals(3, GameScene.spriteCount);
        EnemySpawner.spawn(1000);
        assertEquals(10, GameScene.spriteCount);
        assertEquals(9, GameScene.sprites[9].type);
    }
}
