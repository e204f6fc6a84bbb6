package fr.ixrotor.kmganga.SolarEclipse2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws eclipse percentage curves/limits on Google Maps and displays percentage markers.
 */

public class Visibilities extends FragmentActivity implements OnMapReadyCallback
{
    Marker marker=null;
    private String eclipseDate;
    private double geographicLongitude, geographicLatitude;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visibilities);

        final Intent intent=getIntent();
        Bundle data=intent.getExtras();
        eclipseDate = data.getString("eclipseDate");

        // Initial marker position
        geographicLongitude = data.getDouble("geographicLongitude");
        geographicLatitude = data.getDouble("geographicLatitude");

        // Obtain the MapFragment, register the callback
        MapFragment mapFragment = (MapFragment) getFragmentManager().
                findFragmentById(R.id.googleMap);
        mapFragment.getMapAsync(this);

    }

    /**
     * Draw percentage curves, and limits on the map.
     */
    public void onMapReady(GoogleMap googleMap) {
        final GoogleMap map=googleMap;

        // A long press on the map defines a new position for the eclipse
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
        {
            @Override public void onMapLongClick(LatLng point)
            {
                // Latitude and longitude at the longpressed position:
                geographicLatitude = point.latitude;
                geographicLongitude = point.longitude;
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("geographicLongitude", point.longitude);
                resultIntent.putExtra("geographicLatitude", point.latitude);
                Visibilities.this.setResult(RESULT_OK, resultIntent);
                Visibilities.this.finish();
            }
        });

        int MAXITER = 20;
        final double DL = 1.0;
        final double DLmin = 0.001;
        final double DLlim = 0.0001;
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(geographicLatitude, geographicLongitude)));
        map.getUiSettings().setZoomControlsEnabled(true);

        // Add marker at current location
        if (!(Double.isNaN(geographicLatitude) || Double.isNaN(geographicLongitude) || geographicLatitude<-90 || geographicLatitude>90))
        {
            marker = map.addMarker(new MarkerOptions().position(new LatLng(geographicLatitude, geographicLongitude)).title(String.format(Locale.getDefault(), "%.1f/%.1f", geographicLongitude, geographicLatitude)).alpha(0.75f).icon(BitmapDescriptorFactory.defaultMarker(270)));
        }

        Elements ell = new Elements(eclipseDate);
        final double timeNoon = ell.noon();
        // The start longitude for every curve is derived from the time of noon, corrected by
        // deltaT scaled by 0.004178074612529119.
        final double M0 = ell.M(timeNoon) - 0.004178074612529119 * ell.deltaT();
        // Central line
        double[][] lines = Lons2Lats(0, 0,M0,timeNoon, DL,ell, DLmin,DLlim,MAXITER);
        double[] lsLon = lines[0];
        double[] lsLat = lines[1];
        PolylineOptions poCL = new PolylineOptions();
        poCL.color(Color.BLACK);
        poCL.width(4);
        for (int i=0;i<lsLon.length;i++)
            poCL.add(new LatLng(lsLat[i],-lsLon[i]));
        map.addPolyline(poCL);

        // Limits shading
        lines = Lons2Lats(1, 1.0,M0,timeNoon, DL,ell, DLmin,DLlim,MAXITER);
        double[] TullY = lines[0];
        double[] TullX = lines[1];
        lines = Lons2Lats(-1, 1.0,M0,timeNoon, DL,ell, DLmin,DLlim,MAXITER);
        double[] TuliY = lines[0];
        double[] TuliX = lines[1];
        if ((TullX.length>0) && (TullY.length>0) && (TuliX.length>0) && (TuliY.length>0))
            map.addPolygon(AddStrip(TullX, TullY, TuliX, TuliY).strokeColor(0x33000000).fillColor(0x33000000).strokeWidth(2));

        // % curves
        int NCURVE = 11;
        for (int c=0; c<NCURVE; c++)
        {
            // Pct runs from 0 to 1 in steps of 0.1 across the 11 curves. The grey level comes from
            // pc (0 to 15) and cc = 255 - 17*pc. For example, Pct = 0.5 gives pc = 7, cc = 136,
            // and a channel value of 143, written into R, G and B on opaque black.
            double Pct = ((double)c)/(NCURVE-1.0);
            int pc = (int) (15.99999999 * Pct);
            int cc = pc + (pc*16);
            cc = 255-cc;
            int col = Color.BLACK + (0x00010101*(pc+cc));
            // i takes only the values -1 and 1, so each percentage is drawn once for each limit.
            for (int i=-1; i<2; i+=2)
            {
                lines = Lons2Lats(i, Pct,M0,timeNoon, DL, ell, DLmin, DLlim, MAXITER);
                double[] Y = lines[0];
                double[] X = lines[1];
                PolylineOptions po = new PolylineOptions();
                po.color(col);
                po.width(2);
                for (int j=0;j<Y.length;j++)
                    po.add(new LatLng(X[j],-Y[j]));
                map.addPolyline(po);

                // % markers, placed at a point along each curve
                if ((X.length>0) && (Y.length>0) && !(Double.isNaN(X[0]))&& (Math.abs(X[0])<85.0))
                {
                    // The label position along the curve depends on the curve index. Curves on the
                    // negative side count from the far end, which spreads the labels apart instead
                    // of stacking them.
                    int j=(int)(Y.length*((float)c/NCURVE));
                    if (i<0)
                        j=Y.length-1-j;
                    map.addMarker(new MarkerOptions()
                            .position(new LatLng(X[j],-Y[j]))
                            .icon(createPureTextIcon(String.format(Locale.getDefault(), "%d%%", (int)(100.0*Pct)), col)));
                }
            }
        }
    }

    /**
     * Creates a marker icon showing text rather than an image.
     * @param text Text to draw in the marker.
     * @param colour Colour to use when drawing the text.
     * @return The marker icon.
     */
    public BitmapDescriptor createPureTextIcon(String text, int colour) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(28);
        textPaint.setColor(colour);
        float textWidth = textPaint.measureText(text);

        // The bitmap is just large enough to hold the text
        int textHeight = (int) textPaint.getTextSize();
        int mNbPixels = (int) textWidth;

        // Create a transparent bitmap
        Bitmap image = Bitmap.createBitmap(mNbPixels, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        // drawText positions text by its baseline, so the canvas is shifted down by the text
        // height to keep the glyphs inside the bitmap.
        canvas.translate(0, textHeight);

        // draw the text
        canvas.drawText(text, 0, 0, textPaint);
        return BitmapDescriptorFactory.fromBitmap(image);
    }

    /**
     * Returns a filled polygon with no border, used as a "strip" to cover the area between two
     * limit lines.
     * @param TulX First limit lat
     * @param TulY First limit lon
     * @param TuiX Second limit lat
     * @param TuiY Second limit lon
     * @return Polygon covering the area between the two limits, or null if either limit is empty
     */
    private PolygonOptions AddStrip(double[] TulX, double[] TulY, double[] TuiX, double[] TuiY)
    {
        int stripcol=0x33000000;
        PolygonOptions strip = null;
        // This returns null when either limit is empty. Callers must check the lengths first, as
        // onMapReady does before addPolygon.
        if ((TulY.length>0) && (TuiY.length>0))
        {
            strip = new PolygonOptions().strokeWidth(0).fillColor(stripcol);
            for (int i=0;i<TulY.length;i++)
                strip.add(new LatLng(TulX[i],-TulY[i]));
            // The second limit is appended in reverse so the outline runs out along one line and
            // back along the other. Appending both in the same order would make a self-crossing,
            // bow-tie polygon.
            for (int i=0;i<TuiY.length;i++)
                strip.add(new LatLng(TuiX[TuiY.length-1-i],-TuiY[TuiY.length-1-i]));
        }
        return strip;
    }

    /**
     * Steps in longitude from a starting longitude, first in one direction then in the other,
     * solving at each longitude for the latitude where the given eclipse percentage is reached,
     * until no solution is found.
     * @param dir Which limit is searched (1, 0 or -1)
     * @param pct The percentage level we wish to find the lines of (0-1).
     * @param MidEclipse Starting longitude
     * @param D Starting time
     * @param DL Longitude step
     * @return An array of longitudes and latitudes
     */
    private double[][] Lons2Lats(int dir,double pct,double MidEclipse,double D,double DL,Elements ell,double DLmin,double DLlim,int MAXITER)
    {
        ArrayList<Double> Tlon= new ArrayList<Double>();
        ArrayList<Double> Tlat= new ArrayList<Double>();
        for (int i=0;i<=1;i++)
        {
            double step;
            double lon;
            // The second pass starts one step past MidEclipse in the opposite direction. With DL =
            // 1 and MidEclipse = 10, the first pass covers 10, 11, 12 and so on, and the second
            // covers 9, 8 and so on, so the start longitude is never added twice.
            if (i==1)
            {
                step = -DL;
                lon = MidEclipse + step;
            }
            else
            {
                step = DL;
                lon = MidEclipse;
            }
            double time = D;
            double lat = 0;
            boolean KONTIN = true;
            while (KONTIN)
            {
                // Lon2Lat returns {time, latitude}. The previous time and latitude are fed back as
                // the starting guess for the next longitude, so consecutive points on one curve
                // are solved from nearby values.
                double[] res = ell.Lon2Lat(lon,dir,pct,time,lat,DLmin,DLlim,MAXITER);
                lat = res[1];
                time = res[0];
                // NaN means no solution at this longitude. That ends this direction, so each curve
                // is the unbroken run of solvable longitudes on either side of the start.
                if (Double.isNaN(lat))
                    KONTIN = false;
                else
                {
                    // A very large negative latitude is treated as a curve running off towards a
                    // pole. It is clamped to 84 or -84, depending on which limit is searched, so
                    // the point still plots inside the map's usable latitudes.
                    if (lat < -1.6179238213760842e308)
                    {
                        lat=84;
                        if (dir<0)
                            lat = -84;
                    }
                    // Points from the backward pass are prepended, so the final arrays are in
                    // increasing longitude order from one end of the curve to the other.
                    if (step<0)
                    {
                        Tlon.add(0,lon);
                        Tlat.add(0,lat);
                    }
                    else
                    {
                        Tlon.add(lon);
                        Tlat.add(lat);
                    }
                    lon = lon + step;
                }
            }
        }
        double[] Tlond = new double[Tlon.size()];
        double[] Tlatd = new double[Tlat.size()];
        for (int i=0;i<Tlon.size();i++)
        {
            Tlond[i] = Tlon.get(i);
            Tlatd[i] = Tlat.get(i);
        }
        return new double[][]{Tlond,Tlatd};
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visibilities_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==R.id.VisibilitiesHelpMenu)
            startActivity(new Intent(this, VisibilitiesHelp.class));
        else
            return super.onOptionsItemSelected(item);

        return true;
    }
}
