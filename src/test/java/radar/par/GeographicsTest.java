package radar.par;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeographicsTest {
	@Test
	void distanceAndBearingFromTouchdownPoint() {
		Geographics geo = new Geographics();
		// With magvar at zero the bearing is true, and it comes back in radians, so due north is
		// exactly 0.
		geo.env.magvar = 0.0;
		//One degree of latitude north, on this earth radius: 60.11 NM
		geo.ac.lat = 1.0;
		assertEquals(60.11, geo.FTtoNM(geo.getDistance()), 0.01);
		assertEquals(0.0, geo.getBearing(), 1e-9);
		//One degree west is negative; a west magvar adds to the bearing
		geo.ac.lat = 0.0;
		geo.ac.lon = -1.0;
		geo.env.magvar = -7.0;
		assertEquals(-83.0, Math.toDegrees(geo.getBearing()), 1e-6);
	}
}
