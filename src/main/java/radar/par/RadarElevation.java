/*
 * Draws the elevation screen: evenly spaced angle lines fanning from the bottom-left origin, a
 * highlighted glide path, a DH crosshair, and the echo placed from distance and height above
 * touchdown. The echo's x uses the backside flag set by the azimuth screen's calcEcho.
 */
package radar.par;

import java.awt.Graphics2D;

public class RadarElevation extends RadarScreen {
	public RadarElevation(String title){
		super(title);
		this.radarFrame.setVisible(true);
		this.max_angle = 6;
		RadarScreen.app_gpangle = 3.0;
		this.app_angle = app_gpangle;
	}

	@Override
	protected void drawFunctionLines(Graphics2D goff){
		drawDH(goff, range, RadarScreen.dh, this.max_angle, RadarScreen.app_gpangle);
		drawGPGrid(goff, range, this.max_angle , RadarScreen.app_gpangle);
	}

	protected void drawGPGrid(Graphics2D g2, int range, int angle, double app_gpangle){
		int i = 0, y = 0, height = 0;
		double div_y = 0.0;
		g2.setColor(RadarScreen.colorGrid);
		// Pixels per degree at the right edge; a 240-pixel drawing height with max_angle 6 gives
		// 40.
		div_y = (radarPanel.getHeight()-RadarScreen.y_offset)/(double)angle;
		height = radarPanel.getHeight()-RadarScreen.y_offset;

		for(i = angle; i > -1; i--){
			y = height - (int) Math.round(div_y * i);
			g2.drawLine(RadarScreen.x_offset, height, radarPanel.getWidth(), y);
		}
		g2.setColor(RadarScreen.colorGridHighLight);
		g2.setStroke(RadarScreen.middleStroke);
		y = height - (int) Math.round(div_y * app_gpangle);
		g2.drawLine(RadarScreen.x_offset, height, radarPanel.getWidth(), y);
		g2.setColor(RadarScreen.colorGrid);
		g2.setStroke(RadarScreen.normalStroke);
	}

	protected void drawDH(Graphics2D g2, int range, int dh, int max_angle, double app_gpangle){
		double dh_distance = 0, dh_y;
		g2.setColor(RadarScreen.colorDH);
		g2.setStroke(RadarScreen.dotShortStroke);
		dh_distance = FTtoNM(dh)/Math.tan(Math.toRadians( app_gpangle ));
		dh_distance = Math.log10( 1+dh_distance )/Math.log10( 1+range );
		// The height where the glide path line crosses dh_x, using the same fan scaling as the
		// echo.
		dh_y = (radarPanel.getHeight()-RadarScreen.y_offset) - (int) Math.round((radarPanel.getHeight()-RadarScreen.y_offset)*(app_gpangle/max_angle)*dh_distance);
		int dh_x = (int) Math.round(dh_distance*(radarPanel.getWidth()-RadarScreen.x_offset))+RadarScreen.x_offset;
		g2.drawLine(dh_x, 0, dh_x, radarPanel.getHeight());
		g2.drawLine(0, (int)dh_y, radarPanel.getWidth(), (int)dh_y);
		g2.setStroke(RadarScreen.normalStroke);
	}

	@Override
	public void calcEcho(double distance, double ac_alt, double tdp_alt) {
		double x = 0.0, rel_alt=0.0, rel_angle=0.0;
		int ix, iy;
		rel_alt = ac_alt -tdp_alt;
		x = Math.log10(1 + distance)/Math.log10(1 + this.range);
		// backside comes from the azimuth screen's latest calcEcho.
		ix = (int) Math.round(x*(radarPanel.getWidth()-RadarScreen.x_offset))*RadarScreen.backside+RadarScreen.x_offset;
		// Elevation angle from height above touchdown over ground distance in feet: 318 ft at 1 NM
		// gives about 3 degrees, which puts the echo on the glide path. Below touchdown height the
		// angle is negative and the echo is drawn under the baseline.
		rel_angle = Math.atan2(rel_alt, NMtoFT(distance));
		rel_angle = Math.toDegrees(rel_angle);
		iy = (int) Math.round((radarPanel.getHeight()-RadarScreen.y_offset) - (rel_angle/this.max_angle)*(radarPanel.getHeight()-RadarScreen.y_offset)*x);
		this.echo_x = ix;
		this.echo_y = iy;
	}
}
