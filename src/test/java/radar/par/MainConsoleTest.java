package radar.par;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/*
* Starts the console as main does, on a daemon thread, and drives its jobs:
* tracking over UDP, opening a PAR radar file and the keys of the radar screens.
*/
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainConsoleTest {
	@BeforeAll
	static void start() throws Exception {
		Thread console = new Thread(() -> MainConsole.main(new String[0]));
		console.setDaemon(true);
		console.start();
		//The azimuth screen's first paint, with no position yet, leaves backside at -1
		assertTrue(waitFor(() -> MainConsole.radar_az != null && RadarScreen.backside == -1));
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, and checks once more after the last sleep.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 100 && !condition.getAsBoolean(); i++){
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	static void send(String data) throws Exception {
		try(DatagramSocket socket = new DatagramSocket()){
			byte[] buf = data.getBytes();
			socket.send(new DatagramPacket(buf, buf.length, InetAddress.getLoopbackAddress(), 16668));
		}
	}

	//True once both screens have painted the echo d NM out on the 3 degree glide path, on the centreline
	static boolean paintedOnGlidePath(double d) {
		RadarElevation elev = MainConsole.radar_elev;
		RadarAzimuth az = MainConsole.radar_az;
		int width = elev.radarPanel.getWidth()-RadarScreen.x_offset, height = elev.radarPanel.getHeight()-RadarScreen.y_offset;
		// Log scale from the origin: with a range of 10, 3 NM lies at log10(4)/log10(11), about
		// 0.58 of the width.
		double x = Math.log10(1 + d)/Math.log10(1 + RadarScreen.range);
		// Two pixels of slack for rounding to whole pixels; the azimuth echo stays on the
		// centreline at half height.
		return Math.abs(elev.echo_x - (x*width + RadarScreen.x_offset)) <= 2 && az.echo_x == elev.echo_x
			&& Math.abs(elev.echo_y - (height - 3.0/elev.max_angle*height*x)) <= 2
			&& Math.abs(az.echo_y - az.radarPanel.getHeight()/2) <= 1;
	}

	/**
	 * Order 1 runs this before the unordered tests; the key test expects the 6 NM position this
	 * one leaves behind.
	 */
	@Test
	@Order(1)
	void tracksPositionsOnBothScreens() throws Exception {
		//Holds the event thread, so neither screen paints before the check of backside
		CountDownLatch painting = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try{
				painting.await();
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
			}
		});
		//First datagram after start, 3 NM out; sent again only until the socket has it
		for(int i = 0; i < 100 && MainConsole.radar_elev.arg1 == 0.0; i++){
			send("990,35.309731,136.889873");
			Thread.sleep(100);
		}
		boolean worked_out = waitFor(() -> RadarScreen.backside == 1);
		// Released before the assert, so the event thread is freed even when the check fails.
		painting.countDown();
		assertTrue(worked_out);
		assertTrue(waitFor(() -> paintedOnGlidePath(3.0)));
		//Too few fields: skipped, and the next position, its altitude with a decimal and a space, still comes through
		send("1500,35.4");
		send(" 1946.4,35.353933,136.861691");
		assertTrue(waitFor(() -> paintedOnGlidePath(6.0)));
		assertEquals(1946, MainConsole.geo.ac.alt);
	}

	//Presses Open and answers its file chooser once it shows
	static void open(MainConsole console, Consumer<JFileChooser> answer) throws Exception {
		// invokeLater, not invokeAndWait: the chooser is modal and would block here until it
		// closed.
		SwingUtilities.invokeLater(() -> console.actionPerformed(null));
		JFileChooser[] chooser = new JFileChooser[1];
		assertTrue(waitFor(() -> {
			for(Window w : Window.getWindows()){
				if(w instanceof JDialog && w.isShowing()){
					// The chooser is taken as the first component of the showing dialog.
					chooser[0] = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
				}
			}
			return chooser[0] != null;
		}));
		// The answer runs on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> answer.accept(chooser[0]));
	}

	@Test
	void opensParRadarFile(@TempDir File dir) throws Exception {
		MainConsole panel = (MainConsole)Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainConsole).findFirst().get();
		File file = new File(dir, "runway.par");
		Files.writeString(file.toPath(), "ALT=12.6\nLat=35.0\nlon=137.0\nCrs=5\nMAGVAR=-6.5\nrwy=34\ndh=250\nlimit=0.5\n");
		open(panel, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		assertTrue(waitFor(() -> panel.label.getText().equals("File: runway.par") && RadarScreen.limit == 0.5));
		Geographics geo = MainConsole.geo;
		// ALT=12.6 is stored as 13, so altitudes are rounded; keys are matched whatever their
		// case.
		assertEquals(13, geo.tdp.alt);
		assertEquals(35.0, geo.tdp.lat);
		assertEquals(137.0, geo.tdp.lon);
		assertEquals(5.0, geo.tdp.crs);
		assertEquals(-6.5, geo.env.magvar);
		assertEquals(250, RadarScreen.dh);

		open(panel, JFileChooser::cancelSelection);
		assertTrue(waitFor(() -> panel.label.getText().equals("Operation Cancelled.")));
	}

	static void press(RadarScreen screen, int key) {
		// Listeners are called directly, not through the event queue, so each assert right after a
		// press sees the new value.
		for(KeyListener l : screen.radarFrame.getKeyListeners()){
			l.keyPressed(new KeyEvent(screen.radarFrame, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
	}

	@Test
	void keysChangeRangeAndAngle() throws Exception {
		RadarElevation elev = MainConsole.radar_elev;
		RadarAzimuth az = MainConsole.radar_az;
		int range = RadarScreen.range, elevAngle = elev.max_angle, azAngle = az.max_angle;
		//Either key on either screen repaints both at the new range
		press(az, KeyEvent.VK_RIGHT);
		assertEquals(range + 1, RadarScreen.range);
		assertTrue(waitFor(() -> paintedOnGlidePath(6.0)));
		press(elev, KeyEvent.VK_LEFT);
		assertEquals(range, RadarScreen.range);
		assertTrue(waitFor(() -> paintedOnGlidePath(6.0)));
		press(elev, KeyEvent.VK_UP);
		assertEquals(elevAngle + 1, elev.max_angle);
		assertEquals(azAngle, az.max_angle);

		// Forty presses of each key reach the floors: range stops at 1 and the elevation angle at
		// 3, while the azimuth angle is untouched.
		for(int i = 0; i < 40; i++){
			press(elev, KeyEvent.VK_LEFT);
			press(elev, KeyEvent.VK_DOWN);
		}
		assertEquals(1, RadarScreen.range);
		assertEquals(3, elev.max_angle);
		assertEquals(azAngle, az.max_angle);
		// The azimuth angle changes only through keys on its own screen.
		press(az, KeyEvent.VK_DOWN);
		assertEquals(azAngle - 1, az.max_angle);
	}

	//Run on the event thread, so no paint of the stored position overwrites the echo in between
	@Test
	void azimuthEchoInFrontAndBehind() throws Exception {
		RadarAzimuth az = MainConsole.radar_az;
		SwingUtilities.invokeAndWait(() -> {
			int y_center = az.radarPanel.getHeight()/2;
			//Beyond the touchdown point: behind, left of the distance origin
			az.calcEcho(3.0, 5.0, Math.toRadians(5.0));
			assertEquals(-1, RadarScreen.backside);
			assertTrue(az.echo_x < RadarScreen.x_offset);
			//Course 5: 3 NM out on the centreline lies at a magnetic bearing of 185, past +180.
			//In front, as the tracked position is, so backside is left as the screens need it
			az.calcEcho(3.0, 5.0, Math.toRadians(185.0));
			assertEquals(1, RadarScreen.backside);
			assertEquals(y_center, az.echo_y);
			//5 degrees to either side of the centreline: mirrored about it
			az.calcEcho(3.0, 5.0, Math.toRadians(180.0));
			int left = az.echo_y;
			az.calcEcho(3.0, 5.0, Math.toRadians(190.0));
			assertTrue(left < y_center);
			// One pixel of slack for rounding either side.
			assertEquals(2*y_center, left + az.echo_y, 1);
		});
	}

	@Test
	void elevationAngleAboveTouchdownLevel() throws Exception {
		RadarElevation elev = MainConsole.radar_elev;
		SwingUtilities.invokeAndWait(() -> {
			//At the touchdown point's own level, however high it lies, the echo is on the 0 degree line
			elev.calcEcho(3.0, 1500, 1500);
			assertEquals(elev.radarPanel.getHeight()-RadarScreen.y_offset, elev.echo_y);
		});
	}
}
