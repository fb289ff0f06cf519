package tk.alriren.orbital.java;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Title animation. Its own thread updates and repaints roughly every 16 ms while runThread is
 * true. A thread that resume has replaced ends after its current sleep.
 */
public class TitleScreenPanel extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;
	private double angle;
	private BufferedImage player = FileHandler.loadImage("title_player");
	private BufferedImage entity = FileHandler.loadImage("title_entity");
	private Image scaledPlayer, scaledEntity;
	volatile Boolean runThread;
	private volatile Thread thread;
	
	public TitleScreenPanel(Dimension parentSize) {
		angle = 180.0;
		// Must run before the first paint, because paintComponent draws the scaled images this
		// creates.
		this.resize(parentSize);
		this.setOpaque(false);
		runThread = true;
		thread = new Thread(this);
		thread.start();
	}
	
	//Updates rotation and position
	private void update() {
		if (angle < 360.0) {
			angle += 1.0;
			// The cosine term changes the step, so rotation is about 1.5 degrees per step near 0
			// and about 0.5 near 180.
			angle += Math.cos(Math.toRadians(angle))/2;
		}
		else
			angle = 0.0;
	}

	@Override
	public void paintComponent(Graphics g) {
		//Clear the canvas
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, getWidth(), getHeight());
		
		//Graphics2D instance
		Graphics2D g2d = (Graphics2D) g.create();
		//Draw the entity
		g2d.drawImage(scaledEntity, (getWidth()-scaledEntity.getWidth(null))/2, 
				3 * (getHeight()-scaledEntity.getHeight(null))/4, null);
		//Dispose of temp graphics object g2d
		g2d.dispose();
		
		//Another instance (Renews - Clears rotation and translation !)
		g2d = (Graphics2D) g.create();
		//Translates
		g2d.translate(getWidth() / 2, getHeight() / 2);
		//Rotates
		g2d.rotate(Math.toRadians((int)angle));
		//Draws
		g2d.setColor(new Color(0, 230, 0));
		g2d.drawImage(scaledPlayer, -scaledPlayer.getWidth(null) * 5/12, getHeight() * 5/12 -
				scaledPlayer.getHeight(null) / 2, null);
		//Disposes
		g2d.dispose();
	}
	
	//Used to maintain approximately same size on screen
	@Override
	public void resize(Dimension parentSize) {
		// A third of the parent width, for example 640 for a 1920-wide frame.
		int size = parentSize.width/3;
		Dimension d = new Dimension(size, size);
		//Keeps JPanel size proportional to frame
		this.setMaximumSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		
		// For a 1920-wide parent the entity is 53 x 53 px and the player is scaled by 1920/1500.
		scaledEntity = entity.getScaledInstance((parentSize.width) / 36, (parentSize.width) / 36, Image.SCALE_DEFAULT); 
		scaledPlayer = player.getScaledInstance((player.getWidth() * parentSize.width) / 1500, (player.getHeight() * 
				parentSize.width) / 1500, Image.SCALE_DEFAULT);
	}
	
	//Pauses this panel
	public void pause() {
		// The loop ends after its current sleep. resume starts a fresh thread.
		runThread = false;
	}
	
	//Resumes this panel
	public void resume() {
		runThread = true;
		thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void run() {
		while (runThread && thread == Thread.currentThread()) {
			try {
				Thread.sleep(16);
				update();
				repaint();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
