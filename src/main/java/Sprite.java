import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Kind 0 is the role, the player's submarine. The others come in from the right: 1 a scout, 2 a
 * hunter whose torpedoes home on the role, 9 the level's boss, and the icebergs 11 and 12, which
 * drift with the background, block shots and hurt what touches them. x, y is the centre and
 * offsetX, offsetY the distance from it to the box's top-left corner. State 10 is dying; a negative
 * invincibleTimer means the sprite can be hurt.
 */
public final class Sprite {
    private static final int BOMB_RANGE = 80;
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int type;
    public int state;
    public int health;
    public int lives;
    public int invincibleTimer;
    public boolean alive;
    private int speed;
    private int points;
    private int fireDelay;
    private int fireTimer;
    private int timer;
    private int dy = 1;
    private int power;
    private int bombTimer;
    private final Image image;

    /**
     * value is an enemy's height in the level's band, from 0 at the top to 100 at the bottom.
     */
    public Sprite(final int index, final int kind, final int value) {
        this.type = kind;
        this.image = Images.get(2, kind);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.offsetX = this.width / 2;
        this.offsetY = this.height / 2;
        if (kind == 0) {
            this.health = 5;
            this.lives = 3;
            this.reset();
            return;
        }
        this.alive = true;
        this.invincibleTimer = -1;
        this.x = 240 + this.offsetX;
        this.y = GameScene.topLimit + this.offsetY + (GameScene.bottomLimit - GameScene.topLimit - this.height) * value / 100;
        this.fireTimer = 10;
        switch (kind) {
            case 1: {
                this.health = 1;
                this.points = 100;
                this.speed = 3;
                this.fireDelay = 40;
                break;
            }
            case 2: {
                this.health = 3;
                this.points = 200;
                this.speed = 2;
                this.fireDelay = 50;
                break;
            }
            case 9: {
                this.health = 20 + 5 * GameScene.stage;
                this.points = 1000;
                this.speed = 2;
                this.fireDelay = 25;
                break;
            }
            case 11: {
                this.health = 10;
                this.speed = Camera.speed;
                break;
            }
            case 12: {
                this.health = 20;
                this.speed = Camera.speed;
                break;
            }
        }
    }

    // Puts the role back at the left of the band, ready to fire, with its fire power lost.
    public final void reset() {
        this.x = 30;
        this.y = (GameScene.topLimit + GameScene.bottomLimit) / 2;
        this.state = 0;
        this.invincibleTimer = -1;
        this.alive = true;
        this.power = 0;
        this.fireTimer = 0;
        this.bombTimer = 0;
    }

    // State 10 runs for twelve frames.
    public final void setState(final int state) {
        this.state = state;
        this.timer = 12;
    }

    public final void update() {
        if (this.type == 0) {
            this.updateRole();
            return;
        }
        if (this.state == 10) {
            return;
        }
        if (this.type == 9 && this.x <= 190) {
            // The boss stops at the right and patrols the band up and down.
            this.y += this.dy;
            if (this.y - this.offsetY <= GameScene.topLimit || this.y - this.offsetY + this.height >= GameScene.bottomLimit) {
                this.dy = -this.dy;
            }
        }
        else {
            this.x -= this.speed;
        }
        if (this.type == 2 && GameScene.role != null) {
            this.y += (GameScene.role.y > this.y) ? 1 : ((GameScene.role.y < this.y) ? -1 : 0);
        }
        if (this.fireDelay > 0 && this.x < 240 && --this.fireTimer <= 0) {
            this.fireTimer = this.fireDelay;
            if (this.type != 2) {
                GameScene.addNpcParticle(2, this.x - this.offsetX, this.y, -5, 0);
            }
            if (this.type != 1) {
                GameScene.addFlaggedNpcParticle(3, this.x - this.offsetX, this.y, -4, 0, true);
            }
        }
        if (this.x + this.offsetX < 0) {
            this.alive = false;
        }
    }

    private void updateRole() {
        if (this.invincibleTimer >= 0) {
            --this.invincibleTimer;
        }
        if (this.bombTimer > 0) {
            --this.bombTimer;
            GameScene.addScene(new Scene(1, this.x, this.y));
        }
        if (this.state == 10) {
            GameScene.addScene(new Scene(0, this.x, this.y));
            if (--this.timer > 0) {
                return;
            }
            if (--this.lives > 0) {
                this.health = 5;
                this.setState(0);
                this.invincibleTimer = 30;
            }
            else {
                GameScene.requestState(5);
            }
            return;
        }
        // A volley every six frames; power adds a homing shot, then two slanting ones.
        if (--this.fireTimer <= 0) {
            this.fireTimer = 6;
            GameScene.addParticles(0, this.x + this.offsetX, this.y, 8, 0, false);
            if (this.power > 0) {
                GameScene.addParticles(1, this.x + this.offsetX, this.y, 6, 0, true);
            }
            if (this.power > 1) {
                GameScene.addParticles(0, this.x + this.offsetX, this.y, 8, -2, false);
                GameScene.addParticles(0, this.x + this.offsetX, this.y, 8, 2, false);
            }
        }
    }

    // A destroyed enemy shows its explosion, then leaves.
    public final void animate() {
        if (this.state == 10) {
            GameScene.addScene(new Scene(this.type == 9 ? 1 : 0, this.x, this.y));
            if (--this.timer <= 0) {
                this.alive = false;
            }
        }
    }

    public final void draw(final Graphics g) {
        // Dying shows only the explosion; an invincible role blinks.
        if (this.state == 10 || (this.invincibleTimer >= 0 && (this.invincibleTimer & 2) != 0)) {
            return;
        }
        g.drawImage(this.image, this.x - this.offsetX, this.y - this.offsetY, 20);
    }

    /**
     * The role becomes invincible for a while; an enemy brought down adds its points, may drop a
     * pickup, and the boss's end ends the level. Icebergs take many hits and score nothing.
     */
    public final void hurt(final int n) {
        if (this.state == 10) {
            return;
        }
        this.health -= n;
        if (this.type == 0) {
            this.invincibleTimer = 20;
        }
        if (this.health > 0) {
            return;
        }
        this.health = 0;
        this.setState(10);
        if (this.type == 0) {
            return;
        }
        GameScene.score += this.points;
        if (this.type == 9) {
            GameScene.startTransition();
        }
        else if (MenuScreen.randomRange(0, 3) == 0) {
            final Particle pickup = new Particle(0, 100 + MenuScreen.randomRange(0, 2));
            pickup.initEnemy(0, pickup.kind, this.x, this.y, -Camera.speed, 0, false);
            GameScene.addExistingNpcParticle(pickup);
        }
    }

    public final boolean intersects(final int x, final int y, final int w, final int h) {
        return this.x - this.offsetX < x + w && x < this.x - this.offsetX + this.width && this.y - this.offsetY < y + h && y < this.y - this.offsetY + this.height;
    }

    public final boolean collidesWith(final Sprite sprite) {
        return sprite != null && sprite.state != 10 && this.intersects(sprite.x - sprite.offsetX, sprite.y - sprite.offsetY, sprite.width, sprite.height);
    }

    public final boolean inRange(final Sprite sprite, final int range) {
        return Math.abs(sprite.x - this.x) <= range && Math.abs(sprite.y - this.y) <= range;
    }

    public final boolean inRange(final Particle particle, final int range) {
        return Math.abs(particle.x - this.x) <= range && Math.abs(particle.y - this.y) <= range;
    }

    // Each power-up makes the role's volley stronger, up to two steps.
    public final void powerUp(final int n) {
        this.power = Math.min(2, this.power + n);
    }

    public final void useBomb() {
        this.bombTimer = 8;
        GameScene.applyDamage(Sprite.BOMB_RANGE);
    }
}
