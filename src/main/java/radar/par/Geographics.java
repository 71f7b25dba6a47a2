/*
 * Holds one aircraft fix, a touchdown point with its course, and environment values, and turns the
 * two positions into a great-circle distance and a bearing. Callers write lat, lon and alt
 * straight into ac and tdp, and getDistance and getBearing read those fields when called, so each
 * fix must be stored before either result is asked for. Small helpers convert between metres, feet
 * and nautical miles.
 */
package radar.par;

public class Geographics {
	/**
	 * Earth radius in metres; calcDistance multiplies the central angle by it, so its result is in
	 * metres until MtoFT converts it.
	 */
	final double RADIUS = 6378137.0;
	Aircraft ac = new Aircraft();
	TouchdownPoint tdp = new TouchdownPoint();
	Environment env = new Environment();

	public class Basic {
		double lat = 0.0; //Latitude (Decimal)
		double lon = 0.0; //Longitude (Decimal)
		int alt = 0; //Altitude (Feet)

		Basic() {
		}
	}

	public class Aircraft extends Basic {
		double gs = 0.0; //Ground Speed (Knots)

		Aircraft() {
			super();
		}
	}

	public class TouchdownPoint extends Basic {
		double crs = 0.0; //Course

		TouchdownPoint() {
			super();
		}
	}

	public class Environment {
		int wind_dir = 0;
		int wind_spd = 0; //Knots
		//Level of touchdown point from MSL
		int touchdown_msl = 0;
		//Magnetic Variation (Degree) - W: minus, E: Plus
		double magvar;
		//Altimeter QNH (Inches)
		double qnh = 29.92;

		Environment() {
			this.magvar = -7.0;
		}

	}

	Geographics() {
	}

	public double FTtoNM(double ft) {
		return ft * 0.00016457883369330455;
	}

	public double NMtoFT(double nm) {
		return nm * 6076.115485564304;
	}
	public double MtoFT(double m) {
		return m / 0.3048;
	}

	public double getDistance() {
		return calcDistance(this.tdp.lat, this.tdp.lon, this.ac.lat, this.ac.lon);
	}

	private double calcDistance(double lat1, double lon1, double lat2, double lon2) {
		double radlat1 = 0.0;
		double radlon1 = 0.0;
		double radlat2 = 0.0;
		double radlon2 = 0.0;
		double distance = 0.0;
		double a = 0.0, b = 0.0, c = 0.0, d = 0.0;

		radlat1 = Math.toRadians(lat1);
		radlon1 = Math.toRadians(lon1);
		radlat2 = Math.toRadians(lat2);
		radlon2 = Math.toRadians(lon2);

		// Haversine terms: d is the squared sine of half the central angle, and atan2 recovers
		// that angle. Example: points 0.01 degree of latitude apart give about 1113 m, which MtoFT
		// turns into about 3652 ft.
		a = Math.pow(Math.sin((radlat2 - radlat1) / 2), 2.0);
		b = Math.pow(Math.sin((radlon2 - radlon1) / 2), 2.0);
		c = Math.cos(radlat1) * Math.cos(radlat2);
		d = a + b * c;

		distance = this.RADIUS * 2 * Math.atan2(Math.sqrt(d), Math.sqrt(1 - d));
		return MtoFT(distance);
	}

	public double getBearing() {
		// Bearing from the touchdown point to the aircraft in radians, minus the variation; with
		// magvar -7.155 this adds about 0.125 rad, turning a true bearing into a magnetic one.
		return calcBearing(this.tdp.lat, this.tdp.lon, this.ac.lat, this.ac.lon) - Math.toRadians(this.env.magvar);
	}

	private double calcBearing(double lat1, double lon1, double lat2, double lon2) {
		double radlat1 = 0.0;
		double radlon1 = 0.0;
		double radlat2 = 0.0;
		double radlon2 = 0.0;
		double bearing = 0.0;
		double x = 0.0;
		double y = 0.0;

		radlat1 = Math.toRadians(lat1);
		radlon1 = Math.toRadians(lon1);
		radlat2 = Math.toRadians(lat2);
		radlon2 = Math.toRadians(lon2);

		x = Math.cos(radlat1) * Math.sin(radlat2) - Math.sin(radlat1) * Math.cos(radlat2) * Math.cos(radlon2 - radlon1);
		y = Math.sin(radlon2 - radlon1) * Math.cos(radlat2);
		// atan2 yields -pi to pi, with zero at north and positive values toward east.
		bearing = Math.atan2(y, x);

		return bearing;
	}

	public double calcOffset(double target_course, double bearing, double distance) {
		double offset = 0.0;
		double d_bearing = 0.0;

		d_bearing = target_course - bearing;
		offset = Math.tan(d_bearing);

		return offset;
	}

}
