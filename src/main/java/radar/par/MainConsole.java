/*
 * Starts the display: a small control window with an Open button, two radar screens and touchdown
 * defaults, then blocks reading UDP datagrams. Each datagram becomes an aircraft fix in the shared
 * Geographics object, whose distance and bearing are handed to both screens before they repaint.
 * The Open button loads touchdown and display settings into the same Geographics object and into
 * the RadarScreen statics. The receive loop and the Swing event thread therefore work on shared
 * state.
 */
package radar.par;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainConsole extends JFrame implements ActionListener {
	/**
	 * Static so that the receive loop, and repaintAll called from the radar windows' key handler,
	 * reach the same screens.
	 */
	static RadarElevation radar_elev;
	static RadarAzimuth radar_az;
	static Geographics geo;
	JLabel label;

	MainConsole(String title) {
		super(title);
		JButton button = new JButton("Open");
		button.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(button);

		label = new JLabel("Import PAR Radar File");

		JPanel labelPanel = new JPanel();
		labelPanel.add(label);

		getContentPane().add(labelPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
	}

	public static void main(String[] args) {
		geo = new Geographics();
		//Console Panel
		MainConsole mainFrame = new MainConsole("PAR Console - Control Panel");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setLocationRelativeTo(null);
		// setBounds overrides the centering above and places this window at x 640, just right of
		// the 640-wide radar windows stacked at y 0 and 300.
		mainFrame.setBounds(640, 0, 200, 160);
		mainFrame.setVisible(true);

		//Radar Display
		radar_elev = new RadarElevation("PAR Console - Elevation");
		radar_az = new RadarAzimuth("PAR Console - Azimuth");

		//Window Position
		radar_elev.moveWindow(0, 0);
		radar_az.moveWindow(0, 300);

		//Touchdown Point
		geo.tdp.alt = 35; //feet
		geo.tdp.crs = 159.68; //Degree
		geo.tdp.lat = 35.26537061;
		geo.tdp.lon = 136.9181261;
		//Environmental variables
		//Magvar = 7 09 18.000W
		geo.env.magvar = -7.155;
		//QNH
		geo.env.qnh = 29.92;
		//Socket (UDP)
		// Listens for aircraft positions as UDP text "alt,lat,lon" on port 16668.
		try (DatagramSocket socket = new DatagramSocket(16668)) {
			// Datagrams longer than 256 bytes are cut to fit.
			byte[] buf = new byte[256];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			while (true) {
				socket.receive(packet);
				String data = new String(packet.getData(), 0, packet.getLength());
				StringTokenizer stoken = new StringTokenizer(data, ",");
				// Packets with fewer than three comma-separated fields are dropped, and fields
				// after the third are ignored. A field Double.valueOf cannot parse throws out of
				// the loop, which ends reception.
				if (stoken.countTokens() >= 3) {
					String str_alt = stoken.nextToken();
					String str_lat = stoken.nextToken();
					String str_lon = stoken.nextToken();

					//Aircraft Values
					// Altitude accepts decimals and surrounding spaces but is rounded to whole feet.
					geo.ac.alt = (int) Math.round(Double.valueOf(str_alt));
					geo.ac.lat = Double.valueOf(str_lat);
					geo.ac.lon = Double.valueOf(str_lon);

					double distance = 0.0;
					double bearing = 0.0;

					// getDistance returns feet, while both screens take nautical miles; bearing
					// stays in radians.
					distance = FTtoNM(geo.getDistance());
					bearing = geo.getBearing();

					// setEcho only stores the arguments; each screen recomputes its echo from them
					// when it paints.
					radar_elev.setEcho(distance, geo.ac.alt, geo.tdp.alt);
					radar_az.setEcho(distance, geo.tdp.crs, bearing);
					// Works out backside from this position before either screen paints it.
					radar_az.calcEcho(distance, geo.tdp.crs, bearing);
					repaintAll();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double NMtoFT(double nm) {
		return nm * 6076.115485564304;
	}

	public static double FTtoNM(double ft) {
		return ft * 0.00016457883369330455;
	}

	public static void repaintAll() {
		radar_elev.repaint();
		radar_az.repaint();
	}

	/**
	 * Loads "key=value" lines. Keys are case-insensitive and unknown keys are ignored. A blank
	 * line or a key with no value throws, which stops the rest of the file while keeping values
	 * already applied; the file is closed either way.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		JFileChooser filechooser = new JFileChooser();
		int selected = filechooser.showOpenDialog(this);
		if (selected == JFileChooser.APPROVE_OPTION) {
			File file = filechooser.getSelectedFile();
			label.setText("File: " + file.getName());

			try (FileInputStream fi = new FileInputStream(file.getAbsoluteFile())) {
				// The file is read with the platform default charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(fi));
				String str;
				while ((str = br.readLine()) != null) {
					// A line such as lat=35.2 splits into a key token and a value token.
					StringTokenizer stkn = new StringTokenizer(str, "=");
					String param = stkn.nextToken();
					if (param.toLowerCase().equals("alt")) {
						param = stkn.nextToken();
						geo.tdp.alt = (int) Math.round(Double.valueOf(param));
						System.out.println("alt:" + geo.tdp.alt);
					} else if (param.toLowerCase().equals("lat")) {
						param = stkn.nextToken();
						geo.tdp.lat = Double.valueOf(param);
						System.out.println("lat:" + geo.tdp.lat);
					} else if (param.toLowerCase().equals("lon")) {
						param = stkn.nextToken();
						geo.tdp.lon = Double.valueOf(param);
						System.out.println("lon:" + geo.tdp.lon);
					} else if (param.toLowerCase().equals("crs")) {
						param = stkn.nextToken();
						geo.tdp.crs = Double.valueOf(param);
						System.out.println("crs:" + geo.tdp.crs);
					} else if (param.toLowerCase().equals("magvar")) {
						param = stkn.nextToken();
						geo.env.magvar = Double.valueOf(param);
						System.out.println("magvar:" + geo.env.magvar);
					} else if (param.toLowerCase().equals("dh")) {
						param = stkn.nextToken();
						RadarScreen.dh = (int) Math.round(Double.valueOf(param));
					} else if (param.toLowerCase().equals("limit")) {
						param = stkn.nextToken();
						RadarScreen.limit = Double.valueOf(param);
					}

				}
				// New touchdown values move the echo only after the next datagram, because
				// distance and bearing are computed in the receive loop, while dh and limit are
				// read at paint time. An exception skips this repaint.
				repaintAll();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} else if (selected == JFileChooser.CANCEL_OPTION) {
			label.setText("Operation Cancelled.");
		} else if (selected == JFileChooser.ERROR_OPTION) {
			label.setText("Error has Occured or Aborted.");
		}
	}
}
