/*
 * Runs the in-game screen as a numbered state machine: update() first applies any state queued by
 * requestState(), then advances that state's logic, and paint() and handleKey() switch on the same
 * state. States go loading, briefing, play, a closing and opening wipe between stages, an ending
 * picture and score entry. Sprites, player shots, enemy shots and pickups live in fixed-size
 * static arrays whose count fields mark the live prefix, and they are removed by moving the last
 * entry into the freed slot. Scenery objects are queued through addScene() and drawn once, then
 * the queue is emptied. The OK and Back commands of the name entry screen record the score and
 * hand control back to the menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Almost all game data is static, so every instance shares the pools, the stage, the score and the
 * role.
 */
public final class GameScene implements CommandListener
{
   /**
    * Current state: 0 loading, 1 play, 3 ending picture, 4 briefing, 5 title, 6 stage wipe, 7
    * story scroll, 8 score record, 10 thanks screen.
    */
   public static int state = 0;
   /**
    * Pending state, or -1 when none is queued. Its default of 0 makes the first update() enter
    * state 0, which resets the tick and clears every pool.
    */
   private static int nextState;
   MenuScreen game;
   /**
    * Indexes levelNames, levelTable, levelBounds and the message pair messages[stage*2] and
    * messages[stage*2+1]; all four hold six stages.
    */
   public static int stage = 0;
   /**
    * Capacity 50, set where the pools are allocated; only entries below spriteCount are live.
    */
   static Sprite[] sprites;
   static int spriteCount;
   /**
    * Player shots, capacity 50.
    */
   static Particle[] particles;
   /**
    * Enemy shots and pickups, capacity 200; the kind decides which one it is in checkCollisions().
    */
   static Particle[] npcParticles;
   static int particleCount;
   static int npcParticleCount;
   /**
    * Rebuilt from the sprite pool on every collision pass; only entries below iceBergCount are
    * valid.
    */
   static Sprite[] iceBergs;
   static int iceBergCount;
   public static Sprite role;
   public static boolean gameRunning = false;
   /**
    * Vertical limits for the role, checked by canMove() and reloaded from levelBounds when the
    * stage changes.
    */
   public static int topLimit = 0;
   public static int bottomLimit = 320;
   /**
    * While set, keys are ignored and play pushes the role off the right edge, which then starts
    * the stage wipe.
    */
   public static boolean transitioning = false;
   public static final String[] levelNames
	   = { "GO", 
		   "Concussion", "Dangerous", "Air Attack", "Entrench", "Win", 
		 };
   /**
    * Story text cut into 28-character pieces for the scrolling story in state 7.
    */
   private String[] storyLines =splitLines("  During World War II, a number of allies of strategic goods transport, "
		 +"with most Soviet submarine transport security. At such a time the enemy of "
		 +"the Soviet Union seized the delivery of passwords, in preparation for these strategic materials intercepted in the deep sea. The submarine captain heel Husky, received out orders, pledging his life to defend the submarines, the safety of the goods to their destinations.",28);
   /**
    * Grows by one per update in state 7; the story moves up 2 pixels per step.
    */
   public int scrollY;
   /**
    * At most one of these is true after a press, and handleKey() moves the role 8 pixels per call
    * for it.
    */
   private boolean upKey, downKey, leftKey, rightKey;
   Command backCommand = new Command("BACK", Command.BACK, 0);
   Command okCommand = new Command("OK", Command.OK, 0);
   TextField nameField;
   private String playerName;
   public static int score = 0;
   public ScoreTable highScores;
   public static final String[] messages=
   {
		   "Load all the goods, we must run the naval blockade.",
		   "Our enemy fire intensive reinforcement...",
		   "Bad day, no reinforcements, it will be entirely up to you.",
		   "Reinforcements, Emergency reinforcements!!",
		   "Enter dangerous, the enemy appeared in large numbers.",
		   "Pledging our lives to defend our goods.",
		   "Attention air raid! The enemy's air fleet is coming here. ",
		   "Yes Sir!",
		   "Advices, the enemy of the heavy weapons around.",
		   "Our submarine damaged, I'm afraid of no time.",
		   "Cheers for ours win, the motherland is in the present! ",
		   "Don't slack off, it's the enemy's last line of defense!"
   };
   private String[] topLines,bottomLines ;
   /**
    * Briefing frame counter. It is reset when state 4 is entered through changeState() and grows
    * once per paint.
    */
   int f_count = 0;
   /**
    * Grows once at the end of every update(), even after an exception. Timed steps in loading, the
    * wipe and the overlays read it.
    */
   public static int tick = 0;
   /**
    * Left edge of the first background tile. It is kept as a remainder of the image width, so its
    * size stays below one tile.
    */
   int bgOffset;
   Image background;
   /**
    * One row per stage. The first column is the background image index passed to Images.get(6,
    * ...), and the row count sets how many stages there are.
    */
   public static final int[][] levelTable = 
   {
	{ 10, 240, 204 },
	{ 6, 330, 320 },
	{ 9, 355, 320 },
	{ 0, 268, 320 },
	{ 5, 53, 320 },{ 2, 240, 320 } 
	};
	
	   /**
	    * Per-stage {top, bottom} limits for the role. On a stage change the role is centred
	    * between them, e.g. stage 3 gives (272+320)/2 = 296.
	    */
	   public static final int[][] levelBounds=
	   {
		   {0,320},
		   {0,320},
		   {0,320},
		   {272,320},
		   {20,300},
		   {160,310}
	   };
   int levelIndex = 0;
   /**
    * Filled by addScene() and emptied by drawScenes() on every paint of states 1 and 6.
    */
   private static Scene[] sceneQueue = new Scene[300];
   private static int sceneCount = 0;

   public GameScene(MenuScreen screen)
   {
      this.game = screen;
      highScores = new ScoreTable();
   }
   
   
   /**
    * Only queues the change; it takes effect at the start of the next update(), so a request made
    * during paint() waits one frame.
    */
   public static void requestState(int n)
   {
      nextState = n;
   }
   
   public static void startTransition()
   {
      transitioning = true;
   }
   
   /**
    * Both commands send the display back to the game canvas, save the score and ask the menu for
    * its state 5. OK does this only when the typed name is not blank.
    */
   public final void commandAction(Command command, Displayable displayable)
   {
      if (command == okCommand)
	 {
	    try
	       {
		  String name = nameField.getString();
		  // A blank or whitespace-only name records nothing and leaves the entry screen up for
		  // another try.
		  if (name.trim().length() > 0)
		     {
			// The display is switched back before the score is stored, so a failure in addScore()
			// still leaves the game screen shown; the exception is only printed.
			Gamelet.display.setCurrent(game.game);
			this.playerName = name;
			this.nameField = null;
			highScores.addScore(score, playerName);
			game.setPendingState(5);
		     }
	       }
	    catch (Exception e)
	       {
		  e.printStackTrace();
	       }
	 }
	  // Back records the score under a fixed name instead of the typed one.
	  if (command == this.backCommand)
	     {
		Gamelet.display.setCurrent(game.game);
		this.playerName = "AAA";
		highScores.addScore(score,playerName);
		this.nameField=null;
		game.setPendingState(5);
	     }
   }
   
   // Applies a pending state; states 0 and 6 also reset the tick and clear all entities.
   private void changeState()
   {
      // -1 means nothing is queued, so the current state stays.
      if (nextState < 0)
      {
         return;
      }
      state = nextState;
      nextState = -1;
      switch (state)
      {
      case 0: 
         break;
      // Entering play replaces the intro sound with a new one and starts it, without resetting
      // tick or pools.
      case 1: 
         game.introSound = null;
         game.introSound = new Sound(0);
         game.introSound.play();
         return;
      default: 
         return;
      // Entering the briefing restarts its frame counter, so the lines grow from zero and the text
      // split happens again at frame 9.
      case 4: 
         f_count = 0;
         return;
      case 6: 
         Log.log("change bg");
         break;
      // Records the score under a default name and hands control to the menu, leaving this scene's
      // own state at 8.
      case 8: 
         highScores.addScore(score,"Player");
         game.setPendingState(5);
         return;
      }
      // For state 6 this starts the wipe at tick 0, so the bars close over ticks 0 to 9.
      tick = 0;
      clearAll();
   }
   
   /**
    * Clears the screen, then draws the current state; any exception is printed and the frame is
    * left part-drawn.
    */
   public final void paint(Graphics g)
   {
      game.fillScreen(g, 0);
      g.setFont(PaymentCanvas.smallFont);
      try
      {
         switch (state)
         {
         case 0: 
            g.setClip(0, 0, 240, 320);
            g.setColor(16777215);
            // The dots cycle every 9 ticks: ticks 0 to 2 show one dot, 3 to 5 two, 6 to 8 three.
            if (tick % 9 < 3)
            {
               g.drawString("Loading,Please wait.", 120, 160, 17);
            }
            else if (tick % 9 < 6)
            {
               g.drawString("Loading,Please wait..", 120, 160, 17);
            }
            else
            {
               g.drawString("Loading,Please wait...", 120, 160, 17);
            }
            // The loading steps in update() finish by tick 4, so after 40 ticks the briefing is
            // requested.
            if (tick > 40)
            {
               requestState(4);
            }
            break;
         case 1: 
            // Payment mode is switched on only while stage 1 is being played and paidCount is
            // exactly 10.
            if ((stage == 1) && (PaymentCanvas.paidCount == 10)) {
               PaymentCanvas.paymentMode = true;
            }
            g.setClip(0, 0, 240, 320);
            // Order sets the layering: background, enemy shots and player shots, scenery, sprites
            // with the role last, then the HUD on top.
            drawBackground(g);
            drawParticles(g);
            drawScenes(g);
            drawSprites(g);
            drawHud(g);
            break;
         case 2: 
            break;
         case 3: 
            game.sprites.load(0);
            g.drawImage(game.sprites.image, 0, 0, 20);
            break;
         case 4: 
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(16777215);
            f_count += 1;
            // Every ninth frame both portraits swap to their other image, giving a short blink.
            if (f_count % 9 == 0)
            {
               g.drawImage(Images.get(4, 3), 8, 262, 20);
               g.drawImage(Images.get(4, 5), 185, 8, 20);
            }
            else
            {
               g.drawImage(Images.get(4, 2), 8, 262, 20);
               g.drawImage(Images.get(4, 4), 185, 8, 20);
            }
            g.setColor(65280);
            
            g.drawRect(8, 262, 47, 50);
            g.drawRect(185, 8, 47, 50);
            
            g.drawLine(177, 8, 177, 58);
            g.drawLine(63, 262, 63, 312);
            
            // The frame lines grow 20 pixels per frame and stop at 168: frame 5 draws 100 pixels,
            // and frame 9 would give 180, so it is capped at 168.
            g.drawLine(177, 8, 177 - Math.min(20 * f_count, 168), 8);
            g.drawLine(177, 58, 177 - Math.min(20 * f_count, 168), 58);
            
            g.drawLine(63, 262, 63 + Math.min(20 * f_count, 168), 262);
            g.drawLine(63, 312, 63 + Math.min(20 * f_count, 168), 312);
            // The two messages are split into 18-character lines once, at frame 9, before the
            // first frame that draws them.
            if(f_count==9)
            {
		topLines=splitLines(messages[stage*2],18);
		bottomLines=splitLines(messages[stage*2+1],18);
            }
            // From frame 10 the text is drawn at 16-pixel line spacing inside the two portrait
            // boxes.
            if (f_count >= 10)
            {
               g.drawLine(8, 8, 8, 58);
               g.drawLine(232, 312, 232, 262);
	       for(int i=0;i<topLines.length;i++)
		     {
			  g.drawString(topLines[i], 10,10+i*16,20);
		     }
		     for(int i=0;i<bottomLines.length;i++)
		     {
			   g.drawString(bottomLines[i],65,264+i*16,20);
		     }
            }
            
                // Anchor 17 is HCENTER|TOP, so the stage name is centred on x = 120.
                g.drawString(levelNames[stage],120, 160, 17);
            break;
         case 5: 
            // The portrait shows its first image on one tick in ten and the second otherwise.
            if (tick % 10 == 0)
            {
               g.drawImage(Images.get(4, 0), 120, 40, 17);
            }
            else
            {
               g.drawImage(Images.get(4, 1), 120, 40, 17);
            }
            g.setColor(16711680);
            
            g.drawRect(85, 40, 71, 95);
            
            g.drawRect(20, 180, 200, 50);
            g.drawString("You can never win me,", 25, 182, 20);
            g.drawString("Haw-haw!", 25, 205, 20);
            
            
            
            PaymentCanvas.drawLeftSoftkey(g, "Let's go!", 16711680);
            PaymentCanvas.drawRightSoftkey(g, "Exit", 16711680);
            
            break;
         case 6: 
            drawBackground(g);
            drawScenes(g);
            drawSprites(g);
            drawParticles(g);
            drawHud(g);
            g.setColor(0);
            // The bars grow 12 pixels per tick from the top and the bottom, e.g. 60 pixels each at
            // tick 5. The largest is 120 each, which leaves an 80-pixel band open.
            if (tick < 10)
            {
               int half=tick*12;
               g.fillRect(0, 0, 240,half );
               g.fillRect(0, 320-half, 240, half);
            }
            else
            {
               // From tick 10 the bars shrink again: tick 11 gives 108 pixels and tick 19 gives
               // 12. At tick 20 update() asks for play.
               int half=(10-(tick-10))*12;
               g.fillRect(0, 0, 240,half);
               g.fillRect(0, 320-half, 240,half );
            }
            break;
         case 7: 
            
            game.sprites.load(6);
            g.drawImage(game.sprites.image, 120, 160, 3);
            g.setColor(16777215);
            int len=storyLines.length;
           for(int i2=0;i2<len;i2++)
            {
               // Each line is 16 pixels below the one before, and the block starts at y = 240 and
               // rises 2 pixels per update.
               g.drawString(storyLines[i2], 120, 240-scrollY*2+i2*16, 17);
            }
            // Once the last line is more than 50 pixels above the top, loading starts.
            if (240-scrollY*2+(len-1)*16 < -50)
            {
               requestState(0);
               tick = 0;
            }
            break;
         case 10: 
            g.setClip(0, 0, 240, 320);
            g.setColor(16777215);
            g.drawString("Thanks for your play!", 120, 160, 17);
            break;
         case 8: 
            break;
         case 9: 
         default: 
            break;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * key is the pressed code and releasedKey the released one; both are read in the same call.
    * Nothing happens while the role is being pushed off screen.
    */
   public final void handleKey(int key,int releasedKey)
   {
      if (transitioning) {
         return;
      }
      switch (state)
      {
      default: 
         break;
      case 0: 
         break;
      case 1: 
         // A press of 1 fires a bomb and does not change the held direction.
         if (key == Canvas.KEY_NUM1) {
            role.useBomb();
         }
         // Pressing a direction clears the other three, so only one direction is held at a time.
         // The second switch clears the direction given in releasedKey.
         switch (key)
         {
         case Canvas.KEY_NUM2: 
         case -1: 
            upKey = true;
            leftKey = false;downKey =  false;rightKey = false;
            break;
         case Canvas.KEY_NUM4: 
         case -3: 
            leftKey = true;
            rightKey =  false;downKey =  false;upKey = false;
            break;
         case Canvas.KEY_NUM6: 
         case -4: 
            rightKey = true;
            leftKey =  false;downKey =  false;upKey = false;
            break;
         case Canvas.KEY_NUM8: 
         case -2: 
            downKey = true;
            leftKey =  false;upKey = false;rightKey =  false;
            break;
         // This key asks the menu for its state 1 and does not change this scene's state.
         case -6: 
            game.setPendingState(1);
            
            break;
         }
         switch (releasedKey)
         {
         case Canvas.KEY_NUM2: 
         case -1: 
            upKey = false;
            break;
         case Canvas.KEY_NUM4: 
         case -3: 
            leftKey = false;
            break;
         case Canvas.KEY_NUM6: 
         case -4: 
            rightKey = false;
            break;
         case Canvas.KEY_NUM8: 
         case -2: 
            downKey = false;
            break;
         }
         // Each held direction moves the role 8 pixels per call, but only when canMove() says the
         // whole step stays inside the bounds.
         if ((canMove(0, 8)) && (leftKey)) {
            role.x -= 8;
         }
         if ((canMove(1, 8)) && (rightKey)) {
            role.x += 8;
         }
         if ((canMove(2, 8)) && (upKey)) {
            role.y -= 8;
         }
         if ((canMove(3, 8)) && (downKey)) {
            role.y += 8;
         }
         break;
      case 2: 
         break;
      case 3: 
         if ((key == Canvas.KEY_NUM5) || (key == -6) || (key == -5)) {
            requestState(8);
         }
         break;
      case 4: 
         if ((key == Canvas.KEY_NUM5) || (key == -6) || (key == -5))
         {
            // Set directly rather than queued, so changeState() does not reset tick. Starting at
            // 11 skips the tick-10 stage advance and only opens the wipe.
            state = 6;
            tick = 11;
         }
         break;
      case 5: 
         if ((key == Canvas.KEY_NUM5) || (key == -6) || (key == -5))
         {
            // A new run from the title: the role is reset with 5 health and 3 lives, the pools are
            // replaced, and the current stage's level is loaded again. The stage itself is not
            // reset here.
            requestState(1);
            role.reset();
            role.health = 5;
            role.lives = 3;
            role.setState(0);
            tick = 0;
            EnemySpawner.cursor = 0;
            sprites = new Sprite[50];
            spriteCount = 0;
            particles = new Particle[50];
            particleCount = 0;
            npcParticles = new Particle[200];
            npcParticleCount=0;
            EnemySpawner.loadLevel( stage);
         }
         else if (key == -7)
         {
            // Queues the score record and marks the game as no longer running.
            requestState(8);
            gameRunning = false;
         }
         break;
      case 6: 
         break;
      case 7: 
         if ((key == Canvas.KEY_NUM5) || (key == -6) || (key == -5))
         {
            // Skips the rest of the story and starts loading from tick 0.
            requestState(0);
            tick = 0;
            scrollY = 0;
         }
         break;
      case 10: 
         if ((key == Canvas.KEY_NUM5) || (key == -6) || (key == -5)) {
            game.setPendingState(1);
         }
         break;
      }
   }
   
   /**
    * The queued state is applied first, so the logic below always runs for the state being painted
    * next.
    */
   public final void update()
   {
      try
      {
         changeState();
         switch (state)
         {
         case 0: 
            gameRunning = true;
            // Loading is spread over ticks 1 to 4, one step per update. The role and the pools
            // exist before loadLevel() at tick 4 fills the level.
            switch (tick)
            {
            case 2: 
               switch (stage)
               {
               case 0: 
                  background = Images.get(6, 10);
                  break;
               default: 
                  break;
               }
               break;
            case 3: 
               role = new Sprite(0, 0, 0);
               break;
            case 4: 
               sprites = new Sprite[50];
               spriteCount = 0;
               particles = new Particle[ 50];
               particleCount = 0;
               npcParticles = new Particle[200];
               npcParticleCount=0;
               EnemySpawner.loadLevel(stage);
               break;
            // Starts a new run at stage 0 with score 0 and stage 0 bounds; its tick is 1, so it
            // runs first even though it is the last case.
            case 1: 
               Images.init();
               stage =0;
               score = 0;
               topLimit = levelBounds[0][0];
               bottomLimit = levelBounds[0][1];
               break;
            }
            break;
         case 1: 
            // Enemies spawn by tick, then collisions are resolved before anything moves, so hits
            // are judged on last frame's positions.
            EnemySpawner.spawn(tick);
            checkCollisions();
            scrollBackground();
            updateSprites();
            updateParticles();
            if (transitioning)
            {
               // Pushes the role 8 pixels right per update. Past x = 260 it goes back to x = 30
               // and the stage wipe begins.
               role.x += 8;
               if (role.x > 260)
               {
                  role.x = 30;
                  transitioning = false;
                  requestState(6);
               }
            }
            break;
         case 6: 
            // The wipe's tick 10 is its midpoint, with the bars at full height. The stage advances
            // there, and the briefing (or the ending after the last stage) is queued, so the
            // opening half runs only after a key press in the briefing.
            if (tick >= 20)
            {
               requestState(1);
            }
            else if (tick == 10)
            {
               stage+=1;
               // After the sixth stage, stage goes back to 0 and the ending picture is queued; the
               // background and bounds are still set for stage 0.
               if (stage >= levelTable.length)
               {
                  stage = 0;
                  requestState(3);
               }
               else {
                  requestState(4);
               }
               levelIndex = stage;
               
              background = Images.get(6,levelTable[levelIndex][0]);
               topLimit = levelBounds[levelIndex][0];
               bottomLimit = levelBounds[levelIndex][1];
               role.y = ((levelBounds[levelIndex][0] + levelBounds[levelIndex][1]) / 2);
               EnemySpawner.loadLevel( stage);
            }
            Log.log("chang bg ing..." + tick);
            break;
         case 7: 
            scrollY+=1;
            break;
         case 9: 
         case 10: 
         case 2: 
         case 3: 
         case 4: 
         case 5: 
         case 8: 
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      tick+=1;
   }
   
   /**
    * Tiles the background from bgOffset up to x = 320, skipping tiles that lie wholly left of the
    * screen, then adds a per-stage animated strip.
    */
   private void drawBackground(Graphics g)
   {
      g.setClip(0, 0, 240, 320);
      int width = background.getWidth();
      for (int x = bgOffset; x < 320; x += width) {
         if (width + x > 0)
         {
            g.drawImage(background, x, 0, 20);
         }
      }
      switch (stage)
      {
      case 0: 
      case 1: 
         g.setClip(0, 0, 240, 4);
         // The y value is (-(tick>>1)) % 2 << 2. When tick>>1 is even it is 0, when odd it is -1
         // << 2 = -4, so the strip jumps 4 pixels every two ticks.
         g.drawImage(Images.get(6, 11), 0, -(tick >> 1) % 2 << 2, 20);
         break;
      case 2: 
         
         g.setClip(0, 0,240, 12);
         // This is true for two ticks out of every four.
         if (tick % 4 < 2) {
            g.drawImage(Images.get(6, 3), 0, 0, 20);
         } else {
            g.drawImage(Images.get(6, 4), 0, 0, 20);
         }
         break;
      case 3: 
         
         // Stage 3's strip is drawn along topLimit, only on two ticks out of four.
         g.setClip(0, topLimit, 240, 13);
         if (tick % 4 < 2) {
            g.drawImage(Images.get(6, 1), 0, topLimit, 20);
         }
         break;
      }
      g.setClip(0, 0, 240, 320);
   }
   
   /**
    * Moves the tiling left by the camera speed; the remainder keeps the offset within one image
    * width.
    */
   private void scrollBackground()
   {
      bgOffset -= Camera.speed;
      if (background != null) {
         bgOffset %= background.getWidth();
      }
   }
   

   private static void drawSprites(Graphics g)
   {
      for (int i = 0; i < spriteCount; i++)
      {
         if (sprites[i] != null) {
            sprites[i].draw(g);
         }
      }
      if (role != null) {
         role.draw(g);
      }
   }
   
   /**
    * Removing sprite i moves the last sprite into slot i and the loop then goes on to i+1. The
    * moved sprite is not updated again until the next call.
    */
   private void updateSprites()
   {
      for (int i = 0; i < spriteCount; i++) {
	  if (sprites[i] != null)
	     {
		sprites[i].update();
		sprites[i].animate();
		if (!sprites[i].alive) {
		   removeSprite(i);
		}
	     }
	  else
	     {
		Log.log("spr is null, num_spr = " +  spriteCount);
	     }
         
      }
      if (role != null) {
         role.update();
      } else {
         Log.log("role is null!!");
      }
   }
   
   /**
    * Enemy shots are drawn first, so player shots appear above them.
    */
   private static void drawParticles(Graphics g)
   {
      for (int i = 0; i < npcParticleCount; i++)
      {
         if (npcParticles[i] != null) {
            npcParticles[i].draw();
         }
      }
      for (int i = 0; i < particleCount; i++)
      {
         if (particles[i] != null) {
            particles[i].draw();
         }
      }
   }
   
   /**
    * Only active particles move, but any particle that is no longer alive is removed, active or
    * not.
    */
   private void updateParticles()
   {
      
      for (int i = 0; i < npcParticleCount; i++) {
	  if (npcParticles[i] != null)
	     {
		if (npcParticles[i].active) {
		   npcParticles[i].update();
		}
		if (!npcParticles[i].alive) {
		   removeNpcParticle(i);
		}
	     }
         
      }
      for (int i = 0; i < particleCount; i++) {
	  if (particles[i] != null)
	     {
		if (particles[i].active) {
		   particles[i].update();
		}
		if (!particles[i].alive) {
		   removeParticle(i);
		}
	     }
         
      }
   }

   /**
    * Draws lives as icons along the bottom, the score right-aligned at the top, and a health
    * picture for health 0 to 5; other health values draw none.
    */
   private static void drawHud(Graphics g)
   {
      g.drawImage(Images.get(1, 0), 80, 5, 17);
      
      
      Image lifeIcon = Images.get(1, 5);
      int step = lifeIcon.getWidth() + 2;
      // Limits icons to one screen row; e.g. a 14-pixel icon gives a 16-pixel step and at most 15
      // icons.
      int maxIcons = 240 / step;
      for (int i = 0; i < role.lives; i++)
      {
         if (i < maxIcons)
         {
            g.drawImage(lifeIcon, 2 + step * i, 320 - lifeIcon.getHeight() - 6, 20);
         }
      }
      String s0=score+"";
      drawOutlinedText(g, s0, 240 - PaymentCanvas.smallFont.stringWidth(s0) - 2,5, 231, 14, 155,  13, 144, 155);

      switch (role.health)
      {
      case 0: 
         g.drawImage(Images.get(1, 4), 80, 0, 17);
         break;
      case 1: 
      case 2: 
         g.drawImage(Images.get(1, 3), 80, 0, 17);
         break;
      case 3: 
      case 4: 
         g.drawImage(Images.get(1, 2), 80, 0, 17);
         break;
      case 5: 
         g.drawImage(Images.get(1, 1), 80, 0, 17);
         break;
      }
   }
   /**
    * Adds to the end of the pool and passes the slot number to the new sprite. When all 50 slots
    * are used the request is only logged.
    */
   public static void addSprite(int kind, int value)
   {
      if (spriteCount < 50)
      {
         sprites[spriteCount] = new Sprite(spriteCount, kind, value);
         spriteCount+=1;
      }
      else
      {
         Log.log("Memory is too low,need add more memory  : MaxNumOfSprite");
      }
   }


   /**
    * Same rule for player shots: 50 slots, and a full pool drops the request with a log line.
    */
   public static void addParticles(int kind, int x, int y, int dx, int dy, boolean flag)
  {
      if (particleCount <50)
      {
         particles[particleCount] = new Particle(particleCount, kind);
         particles[particleCount].init(particleCount, kind, x, y, dx, dy, flag);
         particleCount+=1;
      }
      else
      {
         Log.log("Memory is too low,need add more memory  : MaxNumOfPar");
      }
   }

   public static void addNpcParticle(int kind, int x, int y, int dx, int dy)
  {
      if (npcParticleCount < 200)
      {
         npcParticles[npcParticleCount] = new Particle(npcParticleCount, kind);
         npcParticles[npcParticleCount].initEnemy(npcParticleCount, kind, x, y, dx,dy, false);
         npcParticleCount+=1;
      }
      else
      {
         Log.log("Memory is low,need more memory : MaxNumOfNpcPar,num is " + npcParticleCount);
      }
   }

   /**
    * Builds an enemy shot like addNpcParticle(), then sets its flag afterwards.
    */
   public static void addFlaggedNpcParticle(int kind, int x, int y, int dx, int dy,boolean flag)
  {
      if (npcParticleCount < 200)
      {
         npcParticles[npcParticleCount] = new Particle(npcParticleCount, kind);
         npcParticles[npcParticleCount].initEnemy(npcParticleCount, kind, x, y,dx,dy, false);
         npcParticles[npcParticleCount].setFlag(flag);
         npcParticleCount+=1;
      }
      else
      {
         Log.log("Memory is low,need more memory : MaxNumOfNpcPar,num is " + npcParticleCount);
      }
   }

   /**
    * Stores the given particle as it is, with no init call.
    */
   public static void addExistingNpcParticle(Particle p)
  {
      if (npcParticleCount < 200)
      {
         npcParticles[npcParticleCount] = p;
         npcParticleCount+=1;
      }
      else
      {
         Log.log("Memory is low,need more memory : MaxNumOfNpcPar,num is " + npcParticleCount);
      }
   }
   
   /**
    * Fills the freed slot with the last live entry and shrinks the count, so pool order is not
    * kept.
    */
   private static void removeSprite(int index)
   {
      if (spriteCount< 0)
      {
         Log.log("no npc to del!!");
         return;
      }
      if (index == spriteCount)
      {
         spriteCount-=1;
      }
      else
      {
         sprites[index] = sprites[(spriteCount - 1)];
         spriteCount-=1;
      }
   }
   
   private static void removeParticle(int index)
  {
      if (particleCount < 0)
      {
         Log.log("no par to del!!");
         return;
      }
      if (index == particleCount)
      {
         particleCount-=1;
      }
      else
      {
         particles[index] = particles[(particleCount - 1)];
         particleCount-=1;
      }
   }
   
   private static void removeNpcParticle(int index)
   {
      if (npcParticleCount < 0)
      {
         Log.log("no npc-par to del!!");
         return;
      }
      if (index == npcParticleCount)
      {
         npcParticleCount-=1;
      }
      else
      {
         npcParticles[index] = npcParticles[npcParticleCount - 1];
         npcParticleCount-=1;
      }
   }
   
   /**
    * Scenery gets its image loaded on first use. The queue is cleared after every draw, so a scene
    * must be added again each frame it should appear.
    */
   public static void addScene(Scene scene)
   {
      if (scene.image == null) {
         scene.load();
      }
      if (sceneCount < 300)
      {
         sceneCount+=1;
         sceneQueue[(sceneCount - 1)] = scene;
      }
      else
      {
         Log.log("Game Sence size is too low--内存不够");
      }
   }
   
   private static void drawScenes(Graphics g)
   {
      if (sceneQueue != null)
      {
         for (int i = 0; i < sceneCount; i++) {
            sceneQueue[i].draw(g);
         }
      }
      else
      {
         Log.log("GameSence is null");
      }
      sceneCount = 0;
      g.setClip(0, 0, 240, 320);
   }
   
   /**
    * Checks whether the role's box stays in bounds after a move of step pixels; direction 0 is
    * left, 1 right, 2 up, 3 down. E.g. x = 10, offsetX = 4 and step 8 gives -2, so a left move is
    * refused.
    */
   private static boolean canMove(int direction, int step)
   {
      switch (direction)
      {
      case 0: 
         if (role.x - role.offsetX - step < 0) {
            return false;
         }
         return true;
      case 1: 
         if (role.x - role.offsetX + role.width + step > 240) {
            return false;
         }
         return true;
      case 2: 
         if (role.y - role.offsetY - step < topLimit) {
            return false;
         }
         return true;
      case 3: 
         if (role.y - role.offsetY + role.height + step > bottomLimit) {
            return false;
         }
         return true;
      }
      return false;
   }
   
   /**
    * Order: role against sprites, role against enemy shots and pickups, player shots against
    * sprites and enemy shots, then the iceberg checks. Entries in state 10 are skipped in most of
    * these checks.
    */
   private void checkCollisions()
   {
      for (int i = 0; i < spriteCount; i++) {
         if (role.collidesWith(sprites[i]))
         {
            // A touching sprite is always hurt, but the role only takes damage while its
            // invincibility timer is negative and it is not in state 10.
            if ((role.invincibleTimer < 0) && (role.state != 10)) {
               role.hurt( 1);
            }
            sprites[i].hurt( 1);
         }
      }
      for (int j = 0; j < npcParticleCount; j++) {
	  if (npcParticles[j].state != 10
	      && role.intersects(npcParticles[j].x -
				      npcParticles[j].offsetX,
				      npcParticles[j].y -
				      npcParticles[j].offsetY,
				      npcParticles[j].width,
				      npcParticles[j].height))
	     {
		// kinds below 100 are enemy shots, 100 and up are pickups
		if (npcParticles[j].kind < 100)
		   {
		      npcParticles[j].hurt(1);
		      if (role.invincibleTimer < 0 && role.state != 10)
			 {
			    role.hurt(1);
			 }
		   }
		else
		   {
		      switch (npcParticles[j].kind)
			 {
			 case 100:
			    role.useBomb();
			    break;
			 case 101:
			    role.powerUp(1);
			    break;
			 case 102:
			    role.lives+=1;
			    break;
			 default:
			    break;
			 }
		      // A pickup is used up as soon as it touches the role, whatever its kind.
		      npcParticles[j].alive = false;
		   }
	     }
         
      }
      for (int j = 0; j < particleCount; j++) {
         if (particles[j].state != 10) {
            for (int i = 0; i < spriteCount; i++) {
               if ((sprites[i].state != 10) && (particles[j].intersects(sprites[i].x - sprites[i].offsetX,sprites[i].y - sprites[i].offsetY,sprites[i].width,sprites[i].height)))
               {
                  particles[j].setState(10);
                  sprites[i].hurt( 1);
                  // A shot hurts at most one sprite and is put in state 10 at once.
                  break;
               }
            }
         }
         // Checked again because the sprite loop above may have just spent this shot.
         if (particles[j].state != 10) {
            for (int k = 0; k < npcParticleCount; k++) {
               if ((npcParticles[k].state != 10) && (npcParticles[k].kind < 100) && (particles[j].intersects(npcParticles[k].x - npcParticles[k].offsetX,npcParticles[k].y - npcParticles[k].offsetY,npcParticles[k].width,npcParticles[k].height)))
               {
                  npcParticles[k].hurt(1);
                  particles[j].hurt(1);
               }
            }
         }
      }
      // The iceberg list must be rebuilt before the checks below, because sprites may have been
      // removed since the last pass.
      collectIceBergs();
      for (int i = 0; i < spriteCount; i++) {
         // Icebergs (types 11 and 12) do not hurt each other, but they hurt any other sprite that
         // overlaps them.
         if (((sprites[i].type != 11) && (sprites[i].type != 12) && (sprites[i].state != 10)) && (hitsIceBerg(sprites[i].x - sprites[i].offsetX,sprites[i].y - sprites[i].offsetY,sprites[i].width,sprites[i].height)))
         {
            sprites[i].hurt( 1);
         }
      }
      for (int k = 0; k < npcParticleCount; k++) {
         if ((npcParticles[k].state != 10) && (hitsIceBerg(npcParticles[k].x - npcParticles[k].offsetX,npcParticles[k].y - npcParticles[k].offsetY,npcParticles[k].width,npcParticles[k].height))) {
            npcParticles[k].hurt(1);
         }
      }
   }
   
   /**
    * Returns true if the box overlaps any iceberg in the list rebuilt by collectIceBergs(); an
    * empty list always gives false.
    */
   private static boolean hitsIceBerg(int x, int y, int w, int h)
   {
      if ((iceBergs == null) || (iceBergCount == 0)) {
         return false;
      }
      for (int i = 0; i < iceBergCount; i++) {
	  if (iceBergs[i] == null)
	     {
		Log.log("ice berg is null : " + i);
	     }
	  else if (iceBergs[i].type == 11 ||
		   iceBergs[i].type == 12)
	     {
		if (iceBergs[i].intersects(x, y, w, h)) {
		   return true;
		}
	     }
         
      }
      return false;
   }
   
   private static void collectIceBergs()
   {
      // The 100-slot array is made once; it can hold the whole 50-sprite pool.
      iceBergCount = 0;
      if (iceBergs == null) {
         iceBergs = new Sprite[100];
      }
      for (int i = 0; i < spriteCount; i++) {
         if ((sprites[i].type == 11) || (sprites[i].type == 12))
         {
            iceBergs[iceBergCount] = sprites[i];
            iceBergCount+=1;
         }
      }
   }
   
   // Tries up to three random sprites that are alive, on screen, not icebergs and right of the shooter.
   public static Sprite findTarget(Particle p)
   {
      // An empty pool gives no target. A null particle means the role's x is used as the left
      // limit.
      if (spriteCount <= 0) {
         return null;
      }
      int minX;
      if (p == null) {
         minX = role.x;
      } else {
         minX = p.x;
      }
      int index=MenuScreen.randomRange(0, spriteCount-1);
      int i = 1;
      do
      {
         if ((sprites[index].state != 10) && (sprites[index].x <= 240) && (sprites[index].x >= minX) && (sprites[index].type != 12) && (sprites[index].type != 11)) {
            return sprites[index];
         }
         index=MenuScreen.randomRange(0, spriteCount-1);
      } while (++i <= 3);
      return null;
   }
   
   /**
    * Only the counts are reset; the arrays and the objects in them stay until they are
    * overwritten.
    */
   private static void clearAll()
   {
      npcParticleCount = (particleCount = spriteCount = 0);
   }
   
   /**
    * Hurts every sprite within range of the role, and every enemy shot or pickup not in state 10.
    */
   public static void applyDamage(int range)
   {
      for (int i = 0; i < spriteCount; i++) {
         if (role.inRange(sprites[i], range)) {
            sprites[i].hurt(1);
         }
      }
      for (int i = 0; i < npcParticleCount; i++) {
         if ((npcParticles[i].state != 10) && (role.inRange(npcParticles[i], range))) {
            npcParticles[i].hurt(1);
         }
      }
   }
   
   // Cuts the text into pieces of the given length, dropping one leading space per piece.
   private static String[] splitLines(String text, int width)
{
    int len=text.length();
    int interval=width;
    int index1=0;
    int index2=1;
    int start=0;
    // Piece count rounds up: 45 characters at width 18 give 3 pieces, [0,18), [18,36) and [36,45).
    // Words can be cut in the middle.
    int line=text.length()/interval;
    if(text.length()%interval>0)
    {
        line+=1;
    }
    Vector  info=new Vector();
    for(int i=0;i<line;i++)
    {
        // Moves index1 to the end of piece i, or to the end of the text, whichever comes first.
        while((index1<len)&&(index2<=interval*(i+1)))
        {
            index2+=1;
            index1+=1;
        }
        String sub=text.substring(start,index1);
        if(sub.indexOf(" ")==0)
        {
           sub=sub.substring(1);  
        }
        // A piece that was a single space is empty after the trim and is dropped, so the result
        // can have fewer lines than the count.
        if(!sub.equals(""))
        {
            info.addElement(sub);
        }        
		start=index1;
    }
    String result[]=new String[info.size()];
    for(int i=0;i<result.length;i++)
    {
         result[i]=(String)info.elementAt(i);
    }
    return  result;
}
   /**
    * Draws the text at the eight one-pixel neighbour positions in the outline colour, then once in
    * the middle in the fill colour, giving a one-pixel border.
    */
   private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB, int fillR, int fillG, int fillB)
  {
	  g.setColor(outlineR, outlineG, outlineB);
	  drawText(g, text, x - 1, y - 1);
	  drawText(g, text, x, y - 1);
	  drawText(g, text, x + 1, y - 1);
	  drawText(g, text, x - 1, y);
	  drawText(g, text, x + 1, y);
	  drawText(g, text, x - 1, y + 1);
	  drawText(g, text, x, y + 1);
	  drawText(g, text, x + 1, y + 1);
	  g.setColor(fillR, fillG, fillB);
	  drawText(g, text, x, y);
   }
  
  private static void drawText(Graphics g, String text, int x, int y)
  {
      // Anchor 20 is TOP|LEFT, so (x, y) is the text's top-left corner.
      g.drawString(text, x, y, 20);
   }
}
