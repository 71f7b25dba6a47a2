package radar.par;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/*
* RadarScreen is superclass for both elevation screen and azimuth screen
* Basically, elevation screen and azimuth screen have same graphics
*
* related class: RadarElevation, RadarAzimuth
* Keyboard:
*  Change Range by Left/Right
*  Change vertical max angle by Up/Down
*/

public class RadarScreen{
	protected JFrame radarFrame;
	//ScreenPanel is not just JPanel but have a capability which render into buffer and blit to panel
	//it is useful to preventing flicker or scratch due to blitting in the waiting queue.
	protected ScreenPanel radarPanel;
	//Coloring
	static final Color colorBackground = Color.BLACK;//Radar Screen Background Color
	static final Color colorDimmer = new Color(0, 0, 0, 20);//Darkening buffer
	static final Color colorClear = new Color(0, 0, 0, 0);
	static final Color colorGrid = new Color(255, 255, 120, 80);//Coordinate for elevation and azimuth
	static final Color colorGridHighLight = new Color(255, 255, 120, 120);//HighLight Line for Coordinate
	static final Color colorDistance = new Color(255, 255, 255, 70);//Coordinate for distance
	static final Color colorDH = new Color(255, 0, 0, 130);//DH Line
	static final Color colorGuidanceLimit = new Color(0, 127, 255, 127);//Guidance Control Limit Line
	static final Color colorEcho = new Color(255, 255, 140, 250);//Echo

	//DrawStroke
	static final BasicStroke wideStroke = new BasicStroke(3.0f);
	static final BasicStroke middleStroke = new BasicStroke(2.0f);
	static final BasicStroke normalStroke = new BasicStroke(1.0f);
	static final float dash_middle[] = {12.0f, 6.0f};
	static final BasicStroke dotMiddleStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dash_middle, 0.0f);
	static final float dash_short[] = {4.0f, 2.0f};
	static final BasicStroke dotShortStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dash_short, 0.0f);

	//Control Variables
	//Graphics (offset to left bottom) (PIXEL)
	static final int x_offset = 30;
	static final int y_offset = 30;

	//Target Point
	int echo_x = -1;
	int echo_y = -1;
	//Arguments for setEcho
	double arg1 = 0.0;
	double arg2 = 0.0;
	double arg3 = 0.0;

	/**
	 * Shared by both screens. -1 flips the distance axis for an aircraft behind the touchdown
	 * point.
	 */
	static int backside = 1;//Rear Side (Outside of runway side)

	//Radar Range Settings
	static int dh = 200;//FEET
	/**
	 * Per screen, changed by Up/Down. DH and grid scaling divide by it, so it must stay at least
	 * 1.
	 */
	int max_angle = 6;//Degree //Elevation: 6, Azimuth: 15
	static double app_gpangle = 3.0;//Glide Path Angle (Degree)
	static double app_azangle = 0.0;//Localizer Course Angle (Degree)
	double app_angle = 0.0;
	/**
	 * Static, so Left/Right changes the range on both screens at once, and both are repainted
	 * through MainConsole.
	 */
	static int range = 15; //NauticalMile Distance Display Range (Default, will be changed by Key (Left/Right)
	static double limit = 0.375;//Guidance Control Limit

	public RadarScreen(String title){
		this.radarFrame = new RadarFrame(title); //JFrame with KeyListener
		this.radarPanel = new ScreenPanel();//ScreenPanel render into buffer and blit it to panel

		this.radarFrame.getContentPane().add(this.radarPanel);
		this.radarFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.radarFrame.setSize(640,300);
		this.radarFrame.setLocationRelativeTo(null);

	}

	public void repaint(){
		this.radarPanel.repaint();
	}

	/**
	 * Order matters: the echo is drawn last so the grid lines never cover it.
	 */
	private void drawLines(Graphics2D goff){
		drawDistanceGrid(goff, range);
		drawGuidanceLimit(goff, range, limit);

		this.drawFunctionLines(goff);

		//Draw Echo
		this.drawEcho(goff);
	}

	//Default: Empty
	protected void drawFunctionLines(Graphics2D goff){;}

	//distance grid line
	private void drawDistanceGrid(Graphics2D g2, int range){
		int i, x;
		double distance = 0.0, max = 0.0;
		//Coloring
		g2.setColor(colorDistance);
		// Starts at i == range so max is set before any division. Every 5 NM gets a wide line.
		for(i = range; i > -1; i--){
			//Logarithmic x axis coordinated
			distance = Math.log10(1+i);
			if(i==range){
				max = distance;
			}
			distance = (distance/max)*(radarPanel.getWidth()-x_offset);
			x = (int)Math.round(distance)+x_offset;
			if(i%5==0){
				//Thicker Line Stroke
				g2.setStroke(wideStroke);
				g2.drawLine(x, 0, x, radarPanel.getHeight());
				g2.setStroke(normalStroke);
			}else{
				g2.drawLine(x, 0, x, radarPanel.getHeight());
			}
		}
	}

	//echo (Target point to overwrite after screen clearing)
	public void drawEcho(Graphics2D g2){
		g2.setColor(colorEcho);
		// Recomputed from the stored arguments on each paint, so the current panel size, range and
		// max_angle apply.
		this.calcEcho(arg1, arg2, arg3);//arg1, arg2, arg3: to be treated as essential data by each function
		g2.fillOval(echo_x-2, echo_y-3, 5, 7);
	}

	//Default: empty
	protected void calcEcho(double arg1, double arg2, double arg3){;}

	//To set each argument variable
	public void setEcho(double arg1, double arg2, double arg3){
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	public void setDH(int dh){
		this.dh = dh;
	}

	public void setLimit(double limit){
		this.limit = limit;
	}

	//Draw Line to show Guidance Control Limit
	private void drawGuidanceLimit(Graphics2D g2, int range, double limit){
		int x;
		double distance = 0.0;
		g2.setStroke(dotMiddleStroke);
		g2.setColor(colorGuidanceLimit);
		distance = Math.log10(1+limit);
		distance = (distance/Math.log10(1+range))*(radarPanel.getWidth()-x_offset);
		x = (int)Math.round(distance)+x_offset;
		g2.drawLine(x, 0, x, radarPanel.getHeight());
		g2.setStroke(normalStroke);
	}

	//To move radar screen window
	public void moveWindow(int x, int y){
		this.radarFrame.setLocation(x,y);
	}

	//Conversion to Foot: Nautical Miles
	public static double NMtoFT(double nm){
		return nm * 6076.115485564304;
	}

	//Conversion to Nautical Miles
	public static double FTtoNM(double ft){
		return ft * 0.00016457883369330455;
	}

	public class ScreenPanel extends JPanel{
        @Override
        //To pass offset graphics
		public void paintComponent(Graphics g){
			//Create screen buffer
			BufferedImage bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D goff = bi.createGraphics();
			Graphics2D g2 = (Graphics2D)g;

			//Set details (Anti-aliasing)
			goff.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			goff.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			//Clear offscreen and set background color
			goff.setBackground(colorBackground);
			goff.clearRect(0, 0, getWidth(), getHeight());

			//To draw each line segments
			drawLines(goff);

			//Draw Image
			g2.drawImage(bi, 0, 0, this);
			goff.dispose();

	    }
	}

	//Radar Frame
	public class RadarFrame extends JFrame implements KeyListener{
		//Constructor which implemented KeyListener
		RadarFrame(String title){
			super(title);
			this.addKeyListener(this);
		}

		@Override
		public void keyPressed(KeyEvent e){
			switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					// Range stays at least 1, so log10(1 + range) in the scaling stays above 0.
					if(range > 1){
						range--;
					}
					MainConsole.repaintAll();
					break;
				case KeyEvent.VK_UP:
					RadarScreen.this.max_angle++;
					RadarScreen.this.radarPanel.repaint();
					break;
				case KeyEvent.VK_RIGHT:
					range++;
					MainConsole.repaintAll();
					break;
				case KeyEvent.VK_DOWN:
					// Keeps max_angle at least 1 and above the approach angle, so the glide path
					// line stays on screen and never divides by 0.
					if((RadarScreen.this.max_angle > 1) && (RadarScreen.this.max_angle > RadarScreen.this.app_angle)){
						RadarScreen.this.max_angle--;
					}
					RadarScreen.this.radarPanel.repaint();
					break;
				default:
					break;
			}
		}

		@Override
		public void keyReleased(KeyEvent e){
			//empty
		}

		@Override
		public void keyTyped(KeyEvent e){
			//empty
		}
	}
}
