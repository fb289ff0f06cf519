/*
 * Serialises a level-creator layout into a flat Properties map, rescaling coordinates from the
 * creator's size to a 1920x1080 reference. generateProperties writes the player start and counts,
 * then indexed keys for each entity and goal. The static scale helpers read the size it stores, so
 * they only work after it has run.
 */
package tk.alriren.orbital.java;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Properties;

public abstract class LevelExporter {
	private static Dimension levelSize;

	public static Properties generateProperties(LevelCreator levelCreator, Point playerPoint, Entity[] entities,
			Goal[] goals) {
		levelSize = levelCreator.getSize();

		Properties p = new Properties();

		p.setProperty("playerStartX", Integer.toString(xScale(playerPoint.x)));
		p.setProperty("playerStartY", Integer.toString(yScale(playerPoint.y)));
		p.setProperty("entityNumber", Integer.toString(entities.length));
		p.setProperty("goalNumber", Integer.toString(goals.length));
		for (int i = 0; i < entities.length; i++) {
			String iString = Integer.toString(i);
			// Entity keys x1/y1 hold the current position and x2/y2 the minimum position; size and
			// period are written unscaled.
			p.setProperty("e" + iString + "x1", Integer.toString(xScale(entities[i].posCurrent.x)));
			p.setProperty("e" + iString + "y1", Integer.toString(yScale(entities[i].posCurrent.y)));
			p.setProperty("e" + iString + "x2", Integer.toString(xScale(entities[i].posMin.x)));
			p.setProperty("e" + iString + "y2", Integer.toString(yScale(entities[i].posMin.y)));
			p.setProperty("e" + iString + "size", Integer.toString(entities[i].radius));
			p.setProperty("e" + iString + "period", Double.toString(entities[i].period));
		}
		for (int i = 0; i < goals.length; i++) {
			String iString = Integer.toString(i);
			p.setProperty("g" + iString + "x", Integer.toString(xScale(goals[i].x)));
			p.setProperty("g" + iString + "y", Integer.toString(yScale(goals[i].y)));
			p.setProperty("g" + iString + "size", Integer.toString(goals[i].rad));

		}
		return p;
	}

	public static int xScale(int i) {
		// A creator 960 wide maps x = 480 to 480 / 960 * 1920 = 960; the int cast drops any
		// fraction.
		return (int) ((double) i / levelSize.width * 1920);
	}

	public static int yScale(int i) {
		return (int) ((double) i / levelSize.height * 1080);
	}

}
