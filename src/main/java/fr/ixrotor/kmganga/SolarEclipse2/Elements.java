/*
 * Evaluates fixed sets of polynomial coefficients in time, one set per supported date string, and
 * solves two problems with them. The constructor picks a set by exact date. d, l1, l2, x, y and M
 * run each array through Vector2Value, and xPrime, yPrime and dPrime give first derivatives. noon
 * finds the root of x(t) by fixed-point iteration from t = 0. Lon2Lat runs a joint Newton-style
 * search on time and latitude that combines x, y, d, M, their derivatives, l1 and l2. All state is
 * final and set once in the constructor, so the methods can then be called in any order.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

class Elements {
	/**
	 * Coefficient arrays where index i holds the coefficient of t to the power i; in every branch
	 * of the constructor x and y carry four terms, d, l1 and l2 three, and mu two.
	 */
	private final double[] xVec, yVec, dVec, l1Vec, l2Vec, muVec;
	/**
	 * Scalars taken from the same table row: tanF1 and tanF2 scale the cosine of latitude in
	 * Lon2Lat, deltaT feeds the rotation correction there, and t0 is only returned.
	 */
	private final double tanF1, tanF2, t0, deltaT;
	
	/**
	 * Horner evaluation from the highest coefficient down: for {1, 2, 3} at t = 2 the loop gives
	 * 3*2 = 6, then (6+2)*2 = 16, and adding coefs[0] returns 17, which is 1 + 2*2 + 3*4. A
	 * one-element array skips the loop and returns coefs[0]; an empty array throws on coefs[0].
	 */
	private static double Vector2Value(double[]coefs, double t){
		double value = 0;
		for(int i=coefs.length-1; i>0; i--)
			value = (value+coefs[i])*t;
		return value+coefs[0];
	}
	
	/**
	 * Matches the date string exactly, so any other spelling or date falls to the default branch;
	 * a null string makes the String switch throw NullPointerException.
	 */
	Elements(String date){
		switch(date){
			case "1994-05-10" : 
				xVec = new double[]{-1.734200e-1,4.990629e-1,2.960e-5,-5.60e-6};
				yVec = new double[]{3.83652e-1,8.69393e-2,-11.83e-5,-9.0e-7};
				dVec = new double[]{1.768613e1,1.0642e-2,-4.0e-6};
				l1Vec = new double[]{5.66913e-1,-3.18e-5,-9.8e-6};
				l2Vec = new double[]{2.0672e-2,-3.17e-5,-9.7e-6};
				muVec = new double[]{7.590923e1,1.5001621e1};
				tanF1 = 0.0046308; tanF2=0.0046077; t0=17;deltaT=60.2;
				break;
			case "2012-11-13" :
				xVec = new double[]{-1.83741e-1,5.743387e-1,3.50e-5,-9.7e-6};
				yVec = new double[]{-3.4676e-1,-9.40698e-2,14.83e-5,1.5e-6};
				dVec = new double[]{-1.824755e1,-1.0602e-2,4.0e-6};
				l1Vec = new double[]{5.37464e-1,-2.29e-5,-13.0e-6};
				l2Vec = new double[]{-8.65e-3,-2.28e-5,-13.0e-6};
				muVec = new double[]{153.89781,14.999868};
				tanF1 = 0.0047255; tanF2=0.004702; t0=22;deltaT=66.8;
				break;
			case "2015-03-20":
				xVec = new double[]{-1.68295e-01,5.537398e-01,58.0e-7,-9.4e-6};
				yVec = new double[]{9.39052e-01,1.786475e-01,-5.41e-5,-2.9e-6};
				dVec = new double[]{-2.1267e-1,1.6036e-2,-0.0};				
				l1Vec = new double[]{5.35950e-1,2.65e-5,-13.0e-6};
				l2Vec = new double[]{-10.156e-3,2.64e-5,-12.9e-6};
				muVec = new double[]{328.10678,15.004414};
				tanF1 = 0.004695; tanF2=0.0046717; t0=10.0;deltaT=67.6;
				break;
			case "2015-09-13":
				xVec = new double[]{-2.92896e-01,4.821405e-1,17.0e-7,-5.4e-6};
				yVec = new double[]{-1.061424,-1.51817800e-01,22.6e-6,1.6e-6};
				dVec = new double[]{3.890260,-1.5564e-2,-1.0e-6};
				l1Vec = new double[]{5.68282e-1,2.58e-5,-9.8e-6};
				l2Vec = new double[]{2.2015e-2,2.57e-5,-9.7e-6};
				muVec = new double[]{285.97656,15.004848};
				tanF1 = 0.0046473; tanF2=0.0046242; t0=7.0;deltaT=67.8;
				break;
			case "2016-03-09":
				xVec = new double[]{-6.2525e-2,5.502752e-1,46.0e-7,-9.1e-6};
				yVec = new double[]{2.53833e-1,1.721227e-1,17.1e-6,-2.7e-6};
				dVec = new double[]{-4.37973,1.5886e-2,1.0e-6};
				l1Vec = new double[]{5.38886e-1,-7.04e-5,-12.8e-6};
				l2Vec = new double[]{-7.235e-3,-7.0e-5,-12.7e-6};
				muVec = new double[]{207.37216,15.003969};
				tanF1 = 0.0047087; tanF2=0.0046852; t0=2.0;deltaT=67.9;
				break;
			case "2016-09-01":
				xVec = new double[]{-1.61398e-1,5.040619e-1,-21.3e-6,-6.3e-6};
				yVec = new double[]{-2.99654e-1,-1.481516e-1,-25.9e-6,1.8e-6};
				dVec = new double[]{8.063310,-1.4802e-2,-2.0e-6};
				l1Vec = new double[]{5.57947e-1,11.16e-5,-10.5e-6};
				l2Vec = new double[]{1.1731e-2,11.1e-5,-10.4e-6};
				muVec = new double[]{315.03156,15.004543};
				tanF1 = 0.004634; tanF2=0.0046109; t0=9.0;deltaT=68.1;
				break;
			case "2017-02-26":
				xVec = new double[]{1.75935e-1,5.253547e-1,-6.2e-6,-7.4e-6};
				yVec = new double[]{-4.25555e-1,1.532535e-1,79.2e-6,-2.1e-6};
				dVec = new double[]{-8.49165,1.5261e-2,2.0e-6};
				l1Vec = new double[]{5.52489e-1,-12.57e-5,-11.5e-6};
				l2Vec = new double[]{6.300e-3,-12.51e-5,-11.5e-6};
				muVec = new double[]{41.79895,15.003085};
				tanF1 = 0.0047219; tanF2=0.0046984; t0=15.0;deltaT=68.3;
				break;
			case "2017-08-21":
				xVec = new double[]{-1.29576e-1,5.406409e-1,-29.3e-6,-8.1e-6};
				yVec = new double[]{4.85417e-1,-1.416394e-1,-90.5e-6,2.1e-6};
				dVec = new double[]{11.86697,-1.3622e-2,-2.0e-6};
				l1Vec = new double[]{5.42112e-1,12.41e-5,-11.8e-6};
				l2Vec = new double[]{-4.025e-3,12.35e-5,-11.7e-6};
				muVec = new double[]{89.24545,15.003937};
				tanF1 = 0.0046222; tanF2=0.0045992; t0=18.0;deltaT=68.4;
				break;
			case "2018-02-15":
				xVec = new double[]{3.63616e-1,4.990506e-1,-21.2e-6,-5.9e-6};
				yVec = new double[]{-1.157544,1.283331e-1,126.7e-6,-1.4e-6};
				dVec = new double[]{-12.46405,1.4080e-2,3.0e-6};
				l1Vec = new double[]{5.68275e-1,-9.23e-5,-10.3e-6};
				l2Vec = new double[]{2.2008e-2,-9.18e-5,-10.2e-6};
				muVec = new double[]{131.48074,15.001822};
				tanF1 = 0.004734; tanF2=0.0047104; t0=21.0;deltaT=68.6;
				break;
			case "2018-07-13":
				xVec = new double[]{-0.099288,5.828128e-1,-1.3e-6,-9.9e-6};
				yVec = new double[]{-1.350764,-0.0332930,-77.0e-6,0.5e-6};
				dVec = new double[]{2.184532e1,-0.5937e-2,-5.0e-6};
				l1Vec = new double[]{5.30187e-1,-1.18e-5,-12.8e-6};
				l2Vec = new double[]{-15.891e-3,-1.18e-5,-12.7e-6};
				muVec = new double[]{223.57079,15.000242};
				tanF1 = 0.0045988; tanF2=0.0045759; t0=3.0;deltaT=68.7;
				break;
			case "2018-08-11":
				xVec = new double[]{3.67498e-1,5.684941e-1,-47.7e-6,-9.6e-6};
				yVec = new double[]{1.093921,-0.1262929,-159.8e-6,2.1e-6};
				dVec = new double[]{1.521674e1,-1.2076e-2,-3.0e-6};
				l1Vec = new double[]{5.31717e-1,3.38e-5,-12.8e-6};
				l2Vec = new double[]{-14.369e-3,3.36e-5,-12.7e-6};
				muVec = new double[]{328.69614,15.003078};
				tanF1 = 0.0046127; tanF2=0.0045897; t0=10.0;deltaT=68.7;
				break;
			case "2019-01-06":
				xVec = new double[]{1.28366e-1,5.082368e-1,-16.2e-6,-5.8e-6};
				yVec = new double[]{1.144020,8.4234e-3,103.5e-6,-0.0};
				dVec = new double[]{-2.254493e1,0.4848e-2,6.0e-6};
				l1Vec = new double[]{5.72720e-1,5.75e-5,-10.1e-6};
				l2Vec = new double[]{2.6431e-2,5.72e-5,-10.0e-6};
				muVec = new double[]{208.61531,14.996737};
				tanF1 = 0.0047562; tanF2=0.0047325; t0=2.0;deltaT=68.9;
				break;
			case "2019-07-02":
				xVec = new double[]{-2.15634e-1,5.662070e-1,27.4e-6,-8.8e-6};
				yVec = new double[]{-6.50709e-1,1.06401e-2,-127.2e-6,-0.3e-6};
				dVec = new double[]{2.301295e1,-0.3187e-2,-5.0e-6};
				l1Vec = new double[]{5.37650e-1,-8.98e-5,-12.0e-6};
				l2Vec = new double[]{-8.465e-3,-8.94e-5,-12.0e-6};
				muVec = new double[]{103.97974,14.999507};
				tanF1 = 0.0045984; tanF2=0.0045755; t0=19.0;deltaT=69.0;
				break;
			case "2019-12-26":
				xVec = new double[]{-1.40415e-1,5.356086e-1,-1.4e-6,-7.1e-6};
				yVec = new double[]{4.24074e-1,-3.66552e-2,145.8e-6,0.6e-6};
				dVec = new double[]{-2.337347e1,0.1407e-2,6.0e-6};
				l1Vec = new double[]{5.58906e-1,12.84e-5,-11.2e-6};
				l2Vec = new double[]{1.2685e-2,12.78e-5,-11.1e-6};
				muVec = new double[]{254.93678,14.996271};
				tanF1 = 0.0047548; tanF2=0.0047311; t0=5.0;deltaT=69.2;
				break;
			case "2020-06-21":
				xVec = new double[]{1.54260e-1,5.311528e-1,25.8e-6,-6.9e-6};
				yVec = new double[]{1.36404e-1,5.13871e-2,-160.9e-6,-0.8e-6};
				dVec = new double[]{2.343567e1,-0.0233e-2,-6.0e-6};
				l1Vec = new double[]{5.52336e-1,-12.23e-5,-10.7e-6};
				l2Vec = new double[]{614.8e-5,-12.17e-5,-10.7e-6};
				muVec = new double[]{284.53555,14.999111};
				tanF1 = 0.0046009; tanF2=0.004578; t0=7.0;deltaT=69.4;
				break;
			case "2020-12-14":
				xVec = new double[]{-1.81827e-01,5.633549e-01,21.7e-6,-8.9e-6};
				yVec = new double[]{-2.69642e-01,-8.58121e-02,188.4e-6,1.5e-6};
				dVec = new double[]{-2.325776e1,-0.1986e-2,6.0e-6};
				l1Vec = new double[]{5.43881e-01,9.7e-5,-12.6e-6};
				l2Vec = new double[]{-2.266e-3,9.66e-5,-12.5e-6};
				muVec = new double[]{61.26593,14.996498};
				tanF1 = 0.0047502; tanF2=0.0047266; t0=16.0;deltaT=69.5;
				break;
			case "2021-06-10":
				xVec = new double[]{-1.8628e-2,5.012276e-1,33.7e-6,-5.9e-6};
				yVec = new double[]{9.26127e-1,8.87757e-2,-179.6e-6,-1e-6};
				dVec = new double[]{2.304229e1,0.2841e-2,-5.0e-6};
				l1Vec = new double[]{5.64379e-1,-5.51e-5,-9.8e-6};
				l2Vec = new double[]{1.8150e-2,-5.48e-5,-9.7e-6};
				muVec = new double[]{345.12701,14.999184};
				tanF1 = 0.004606; tanF2=0.004583; t0=11.0;deltaT=69.7;
				break;
			case "2021-12-04":
				xVec = new double[]{2.5194e-2,5.683012e-1,40.0e-6,-9.2e-6};
				yVec = new double[]{-983559e-6,-131.5136e-3,221.2e-6,2.4e-6};
				dVec = new double[]{-22.27472,-0.5178e-2,6.0e-6};
				l1Vec = new double[]{537804e-6,-1.60e-5,-13.1e-6};
				l2Vec = new double[]{-8292e-6,-1.60e-5,-13.1e-6};
				muVec = new double[]{302.45218,14.997278};
				tanF1 = 0.0047434; tanF2=0.0047198; t0=8.0;deltaT=69.8;
				break;
			case "2022-04-30" :
				xVec = new double[]{61.8108e-2,4.753123e-1,-15.0e-7,-5.6e-6};
				yVec = new double[]{-102.8053e-2,20.96392e-2,-43.2e-6,-2.7e-6};
				dVec = new double[]{1.497104e1,1.2167e-2,-3.0e-6};
				l1Vec = new double[]{56107.2e-5,8.48e-5,-10.3e-6};
				l2Vec = new double[]{1486.0e-5,8.43e-5,-10.2e-6};
				muVec = new double[]{135.7056,15.002463};
				tanF1 = 0.004642; tanF2=0.0046189; t0=21.0;deltaT=70.0;
				break;
			case "2022-10-25": 
				xVec = new double[]{45.4899e-2,4.955473e-1,27.7e-6, -7.1e-6};
				yVec = new double[]{96.8709e-2,-23.95876e-2,16.8e-6,3.6e-6};
				dVec = new double[]{-1.217348e1,-1.3745e-2,3.0e-6};
				l1Vec = new double[]{549879e-6,-11.52e-5,-11.6e-6};
				l2Vec = new double[]{3722.0e-6,-11.46e-5,-11.6e-6};
				muVec = new double[]{348.98224,15.002429};
				tanF1 = 0.0047019; tanF2=0.0046785; t0=11.0;deltaT=70.1;
				break;
			case "2023-04-20":
				xVec = new double[]{26.967e-3,4.950173e-1,13.7e-6,-7.2e-6};
				yVec = new double[]{-427322e-6,24.41985e-2,-49.4e-6,-3.7e-6};
				dVec = new double[]{1.141179e1,1.3741e-2,-2.0e-6};
				l1Vec = new double[]{546803e-6,12.16e-5,-11.6e-6};
				l2Vec = new double[]{662.0e-6,12.1e-5,-11.5e-6};
				muVec = new double[]{240.24289,15.003411};
				tanF1 = 0.0046549; tanF2=0.0046318; t0=4.0;deltaT=70.3;
				break;
			case "2023-10-14":
				xVec = new double[]{16.9751e-2,4.58548e-1,27.3e-6,-4.9e-6};
				yVec = new double[]{334837e-6,-24.13668e-2,24.0e-6,3.0e-6};
				dVec = new double[]{-8.24419,-1.4888e-2,1.0e-6};
				l1Vec = new double[]{564311e-6,-8.91e-5,-10.3e-6};
				l2Vec = new double[]{18083e-6,-8.86e-5,-10.3e-6};
				muVec = new double[]{93.50170,15.003533};
				tanF1 = 0.0046882; tanF2=0.0046648; t0=18.0;deltaT=70.5;
				break;
			case "2024-04-08":
				xVec = new double[]{-31.8157e-2,5.117105e-1,32.6e-6,-8.5e-6};
				yVec = new double[]{21.9747e-2,27.09586e-2,-59.4e-6,-4.7e-6};
				dVec = new double[]{7.586200e0,1.4844e-2,-2.0e-6};
				l1Vec = new double[]{535813e-6,6.18e-5,-12.8e-6};
				l2Vec = new double[]{-10274e-6,6.15e-5,-12.7e-6};
				muVec = new double[]{89.59122,15.004084};
				tanF1 = 0.0046683; tanF2=0.004645; t0=18.0;deltaT=70.6;
				break;
			case "2024-10-02":
				xVec = new double[]{-6.7968e-2, 4.416168e-1, 14.2e-6, -4.9e-6};
				yVec = new double[]{-363180e-6,-24.35631e-2, 33.9e-6, 2.9e-6};
				dVec = new double[]{-3.98725e0,-15.511e-3, 1.0e-6};
				l1Vec = new double[]{570348e-6,-0.2e-6, -9.8e-6};
				l2Vec = new double[]{24090e-6,-0.2e-6, -9.7e-6};
				muVec = new double[]{107.73106,15.004331};
				tanF1 = 0.0046734; tanF2=0.0046501; t0=19.0;deltaT=70.8;
				break;
			// Unknown dates get NaN in every field, with the same array lengths as real rows, so
			// no method throws on a missing index but every evaluation, and noon, returns NaN.
			default :
				xVec = new double[]{Double.NaN,Double.NaN,Double.NaN,Double.NaN};
				yVec = new double[]{Double.NaN,Double.NaN,Double.NaN,Double.NaN};
				dVec = new double[]{Double.NaN,Double.NaN,Double.NaN};
				l1Vec = new double[]{Double.NaN,Double.NaN,Double.NaN};
				l2Vec = new double[]{Double.NaN,Double.NaN,Double.NaN};
				muVec = new double[]{Double.NaN,Double.NaN};
				tanF1 = Double.NaN; tanF2=Double.NaN; t0=Double.NaN;deltaT=Double.NaN;
		}
	}
	public double d(double t){
		return Vector2Value(dVec, t);
	}
	public double deltaT() {
		return deltaT;
	}
	/**
	 * Derivative of the quadratic d, a1 + 2*a2*t; it reads only indices 1 and 2, matching the
	 * three-term dVec.
	 */
	public double dPrime(double t){
		return dVec[1]+2*t*dVec[2];
	}
	/**
	 * l1 and l2 are three-term polynomials in t; Lon2Lat subtracts tanF1 or tanF2 times the cosine
	 * of latitude from them.
	 */
	public double l1(double t){
		return Vector2Value(l1Vec, t);
	}
	public double l2(double t){
		return Vector2Value(l2Vec, t);
	}
	/**
	 * Iterates on time tau and latitude phiPrim together until both steps fall within DeltaTau and
	 * DeltaPhi. It returns {tau, phiPrim}, with phiPrim NaN once more than iMax iterations have
	 * run or when the point tests below zero on the horizon check. It starts from the time Tau0 at
	 * the west longitude lambda.
	 */
	public double[] Lon2Lat(double lambda, int s, double a, double Tau0,
			double phi, double DeltaTau, double DeltaPhi,int iMax) {
		// Angles in the loop are carried in degrees and converted to radians at each trigonometric
		// call.
		double tau = Tau0, phiPrim = phi, rhoCosPhiPrim, rhoSinPhiPrim, theta, Tau_Theta; 
		double sinPhiPrim, cosPhiPrim, sinTauPrim, cosTauPrim, x, y, DeltaTau_, DeltaPhi_;
		double l1_,l2_, sinD, cosD, Jac;
		int iCount = 0;
		boolean stop = false;
		do{
			// Recomputes the rho terms from the current latitude guess on each pass, so each
			// latitude step moves the point used in the next pass.
			double[] RhoCosSinPhiPrime = SolarEclipseActivity.RhoCosSinPhiPrime(phiPrim, 0);
			rhoCosPhiPrim = RhoCosSinPhiPrime[0];
			rhoSinPhiPrim = RhoCosSinPhiPrime[1];
			// 0.00417807 is the Earth's rotation in degrees per second
			theta = M(tau) - lambda - 0.00417807*deltaT();
			// theta is in degrees: M minus the west longitude minus the rotation correction; only
			// its sine and cosine are used below.
			Tau_Theta = Math.toRadians(theta);
			sinTauPrim = Math.sin(Tau_Theta); cosTauPrim = Math.cos(Tau_Theta);
			double dRad = Math.toRadians(d(tau));
			sinD = Math.sin(dRad); cosD = Math.cos(dRad);
			// Projects the point into the frame turned by d: x lies across the hour angle, y along
			// it, and the next two lines rotate about the x axis by d.
			x = rhoCosPhiPrim * sinTauPrim;
			y = rhoCosPhiPrim * cosTauPrim;
			sinPhiPrim = rhoSinPhiPrim*cosD -y*sinD;
			cosPhiPrim = rhoSinPhiPrim * sinD + y*cosD;
			// Rates of change of the projected point, using the mu rate muVec[1] for the turning
			// angle and dPrime for the change of d, converted from degrees to radians before being
			// compared with xPrime and yPrime.
			double xPrim = Math.toRadians(muVec()[1] * rhoCosPhiPrim * cosTauPrim);
			double yPrim = Math.toRadians(muVec()[1] * x * sinD 
				-dPrime(tau) * cosPhiPrim);
			// From here x, y, xPrim and yPrim reuse their names to hold the gap between the
			// polynomial track and the point, and the rate of that gap.
			x = x(tau) - x;
			y = y(tau) - sinPhiPrim;
			xPrim = xPrime(tau) - xPrim;
			yPrim = yPrime(tau) - yPrim;
			double norm2 = xPrim*xPrim+yPrim*yPrim;
			// Newton step on time
			DeltaTau_=-(x * xPrim + y * yPrim) / norm2;
			tau+=DeltaTau_;
			double norm = Math.sqrt(norm2);
			// Jac turns a latitude change into a change of the perpendicular gap; dividing by
			// 57.29577951308232, the degrees in a radian, and by norm keeps DeltaPhi_ in degrees
			// like phiPrim.
			Jac = (yPrim*sinTauPrim*rhoSinPhiPrim
					+ xPrim*(cosTauPrim*sinD*rhoSinPhiPrim + cosD*rhoCosPhiPrim))/(57.29577951308232*norm);
			// step on latitude
			DeltaPhi_ = (y * xPrim - x * yPrim) / norm / Jac;
			// With s = 0 the search only closes the gap; a nonzero s shifts the latitude by |l1_ -
			// a*l2_|/Jac in the direction of its sign, so s = 1 and s = -1 move to opposite sides.
			if(s != 0){
				l1_ = l1(tau) - tanF1*cosPhiPrim;
				l2_ = l2(tau) - cosPhiPrim*tanF2
				+ l1_;
				DeltaPhi_ += s*Math.abs(l1_ - l2_*a)/Jac;
			}
			phiPrim += DeltaPhi_;
			// Counting happens after the step is applied, so with iMax = 5 the sixth pass sets
			// phiPrim to NaN; because comparisons with NaN are false, NaN steps then fail both
			// tolerance tests and end the loop.
			if(++iCount > iMax) phiPrim = Double.NaN;
			double phiRad = Math.toRadians(phiPrim);
			// Sign test on sinD*sin(phi) + cosD*cos(phi)*cos(theta) using this pass's angles; a
			// negative value sets stop, so the loop ends at once even if the steps are still above
			// tolerance.
			if(sinD * Math.sin(phiRad)
				+ cosD * Math.cos(phiRad)*cosTauPrim < 0){
				stop = true;
				phiPrim = Double.NaN;
			}
		}while((Math.abs(DeltaTau_) > DeltaTau || Math.abs(DeltaPhi_) > DeltaPhi) && !stop);
		// tau holds the last value reached and is returned even when phiPrim is NaN.
		return new double[]{tau, phiPrim};
	}
    /**
     * M is linear because muVec has two terms: for the 1994-05-10 row, M(1) = 75.90923 + 15.001621
     * = 90.910851.
     */
    public double M(double t){
    	return Vector2Value(muVec, t);
    }
    /**
     * Returns the field's own array, so a caller writing into it changes every later M result and
     * the rate used in Lon2Lat.
     */
    public double[] muVec(){
    	return muVec;
    }
    /**
     * Uses a tolerance of 0.0001 between successive iterates.
     */
    public double noon(){
    	return noon(0.0001);
    }
    /**
     * Rewrites x(t) = 0 as t = -(a0 + t^2*(a2 + a3*t))/a1 and iterates from 0. With the 1994-05-10
     * row the first pass gives 0.17342/0.4990629 ≈ 0.347491 and the second ≈ 0.347485, which is
     * within epsilon, so about 0.3475 is returned. The negated test also returns at once when the
     * difference is NaN.
     */
    private double noon(double epsilon){
	    double result = 0;
    	do{
    		double newResult = -(xVec[0]+result*result*(xVec[2]+xVec[3]*result))/xVec[1];
    		if(!(Math.abs(newResult-result)>epsilon))
    			return newResult;
    		result = newResult;
    	}while(true);
    }
    /**
     * Only returned here; nothing in this class reads t0.
     */
    public double t0(){
    	return t0;
    }
    public double tanF1(){
    	return tanF1;
    }
    public double tanF2(){
    	return tanF2;
    }
    /**
     * x and y are cubic polynomials in t, evaluated the same way as the others.
     */
    public double x(double t){
    	return Vector2Value(xVec,t);
    }
    public double xPrime(double t){
    	return Vector2Value(xPrimeVec(),t);
    }
    /**
     * Builds derivative coefficients: {a0, a1, a2, a3} becomes {a1, 2*a2, 3*a3}. A new array is
     * made on every xPrime call.
     */
    private double[] xPrimeVec(){
    	double[] result = new double[xVec.length-1];
    	for(int i=1; i<xVec.length; i++)
    		result[i-1] = i * xVec[i];
    	return result;
    }
    public double y(double t){
    	return Vector2Value(yVec,t);
    }
    public double yPrime(double t){
    	return Vector2Value(yPrimeVec(),t);
    }
    /**
     * Same derivative rule for yVec; with the 1994-05-10 row it gives {0.0869393, -2.366e-4,
     * -2.7e-6}.
     */
    private double[] yPrimeVec(){
    	double[] result = new double[yVec.length-1];
    	for(int i=1; i<yVec.length; i++)
    		result[i-1] = i * yVec[i];
    	return result;
    }
}
