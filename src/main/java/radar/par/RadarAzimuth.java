/*
 * Draws the azimuth screen: a fan of lines spaced logarithmically in angle about the centre line,
 * a DH marker, and the echo placed from distance, approach course and bearing. Its calcEcho also
 * sets the shared backside flag that the elevation screen reads.
 */
package radar.par;

import java.awt.Graphics2D;

public class RadarAzimuth extends RadarScreen {
	public RadarAzimuth(String title){
		super(title);
		this.radarFrame.setVisible(true);
		this.max_angle = 15;
		RadarScreen.app_azangle = 0;
		this.app_angle = app_azangle;
	}

	@Override
	protected void drawFunctionLines(Graphics2D goff){
		drawDH(goff, range, RadarScreen.dh, RadarScreen.app_gpangle);
		drawAZGrid(goff, range, this.max_angle);
	}

	protected void drawAZGrid(Graphics2D g2, int range, int angle){
		int i = 0, y = 0, y_center = 0;
		g2.setColor(RadarScreen.colorGrid);

		y_center = radarPanel.getHeight()/2;

		for(i = angle; i > -1; i--){
			if(g2.getColor().equals(RadarScreen.colorGridHighLight)){
				g2.setColor(RadarScreen.colorGrid);
				g2.setStroke(RadarScreen.normalStroke);
			}
			if(i == 0 || i == 3){
				g2.setColor(RadarScreen.colorGridHighLight);
				g2.setStroke(RadarScreen.middleStroke);
			}
			// Line i ends log10(1+i)/log10(1+angle) of the half-height from the centre; with angle
			// 15, the 3-degree line lands halfway.
			y = y_center + (int) Math.round((Math.log10( 1+i )/Math.log10( 1+angle ))*y_center);
			g2.drawLine(RadarScreen.x_offset, y_center, radarPanel.getWidth(), y);
			y = y_center - (int) Math.round((Math.log10( 1+i )/Math.log10( 1+angle ))*y_center);
			g2.drawLine(RadarScreen.x_offset, y_center, radarPanel.getWidth(), y);
		}

	}

	protected void drawDH(Graphics2D g2, int range, int dh, double app_gpangle){
		double dh_distance = 0;
		int dh_x = 0;
		g2.setColor(RadarScreen.colorDH);
		g2.setStroke(RadarScreen.dotShortStroke);
		// Ground distance in NM where the glide path reaches DH height: 200 ft at 3 degrees gives
		// about 0.63 NM, about 0.18 of the width at range 15.
		dh_distance = FTtoNM(dh)/Math.tan(Math.toRadians( app_gpangle ));
		dh_distance = Math.log10( 1+dh_distance )/Math.log10( 1+range );
		dh_x = (int) Math.round(dh_distance*(radarPanel.getWidth()-RadarScreen.x_offset))+RadarScreen.x_offset;
		g2.drawLine(dh_x, 0, dh_x, radarPanel.getHeight());
		g2.setStroke(RadarScreen.normalStroke);
	}

	@Override
	public void calcEcho(double distance, double app_crs, double bearing){
		double x = 0.0, y=0.0, rel_angle=0.0;
		int ix, iy, direction = 1;
		double y_center = 0.0;

		// The course is reversed because an aircraft on final lies opposite the landing course as
		// seen from touchdown.
		app_crs = app_crs - 180.0;
		// Brought into -180..180, so courses near north stay in front of the touchdown point.
		rel_angle = Math.IEEEremainder(Math.toDegrees(bearing) - app_crs, 360.0);
		if(rel_angle < 0.0){
			direction = -1;
		}
		// More than 90 degrees off the reversed course means the aircraft is past touchdown;
		// backside -1 mirrors x to the left of x_offset.
		if(Math.abs(rel_angle) > 90){
			RadarScreen.backside = -1;
		}else{
			RadarScreen.backside = 1;
		}
		rel_angle = rel_angle * direction;
		x = Math.log10(1 + distance)/Math.log10(1 + this.range);
		ix = (int) Math.round(x*(radarPanel.getWidth()-RadarScreen.x_offset))*RadarScreen.backside+RadarScreen.x_offset;
		y_center = (double)radarPanel.getHeight()/2;
		y = Math.log10(1 + rel_angle)/Math.log10(1 + this.max_angle);

		// Scaling by x keeps the echo on the fan line the grid draws for its angle, and positive
		// angles are drawn below centre.
		iy = (int) Math.round((y_center + direction*y*(y_center)*x));

		this.echo_x = ix;
		this.echo_y = iy;

	}
}
