/*
 * JUnit tests that start DeskCam through its main method, passing the file name and interval as
 * the FILENAME and INTERVALL system properties. Each test finds the new DeskCam as component 0 of
 * the newest frame, then writes, replaces or deletes JPEGs and polls its img field. After each
 * test, every open frame's DeskCam is stopped and the frame disposed, so windows do not carry over
 * into the next test.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeskCamTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static DeskCam start(String filename, String intervall) {
		System.setProperty("FILENAME", filename);
		System.setProperty("INTERVALL", intervall);
		DeskCam.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		// Relies on the frame opened by main being the last one in Frame.getFrames().
		return (DeskCam)frames[frames.length - 1].getComponent(0);
	}

	static void writeJpeg(File file, int width) throws Exception {
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	static void awaitWidth(DeskCam deskcam, int width) throws Exception {
		// Polls up to 50 times at 100 ms, about 5 seconds, for an image of the expected width.
		for(int i = 0; i < 50 && (deskcam.img == null || deskcam.img.getWidth(null) != width); i++) {
			Thread.sleep(100);
		}
		assertEquals(width, deskcam.img.getWidth(null));
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) {
			((DeskCam)f.getComponent(0)).stop();
			f.dispose();
		}
	}

	@Test
	public void showsTheFileFromTheStartFolderAndItsReplacement() throws Exception {
		File file = new File("target/deskcam-test.jpg");
		writeJpeg(file, 10);
		DeskCam deskcam = start("target/deskcam-test.jpg", "100");
		awaitWidth(deskcam, 10);
		writeJpeg(file, 20);
		awaitWidth(deskcam, 20);
	}

	@Test
	public void unreadableOrVanishedFileLeavesTheLastPicture() throws Exception {
		File file = new File(folder.getRoot(), "shot.jpg");
		// Here FILENAME is given as a file URI, while the previous test gives a relative path.
		DeskCam deskcam = start(file.toURI().toString(), "100");
		Thread.sleep(300);
		// The file does not exist yet, so after three 100 ms intervals no image is expected.
		assertNull(deskcam.img);
		writeJpeg(file, 30);
		awaitWidth(deskcam, 30);
		assertTrue(file.delete());
		Thread.sleep(300);
		Image shown = deskcam.img;
		Thread.sleep(500);
		// assertSame requires the very same Image object, not an equal reload.
		assertSame(shown, deskcam.img);
		assertEquals(30, shown.getWidth(null));
	}

	@Test
	public void nonNumericIntervallKeepsTheDefault() {
		// "fast" is not numeric, so the interval is expected to stay at 1000.
		assertEquals(1000, start("desktop.jpg", "fast").intervall);
	}

	@Test
	public void closingTheWindowEndsTheThreadAndTheFrame() throws Exception {
		DeskCam deskcam = start("desktop.jpg", "100");
		Thread t = deskcam.t;
		Frame frame = (Frame)deskcam.getParent();
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(frame.isDisplayable());
	}
}
