/*
 * Stand-in for the device's geocoder, for tests and runs: Robolectric answers no name look-up for a
 * Geocoder that the app makes itself, so this shadow answers from the place table
 * stubs/web/places.properties (place name = latitude,longitude). A query gets the first place,
 * in the table's order, whose name it contains; none when no name fits.
 */
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/web/places.properties"),
				StandardCharsets.UTF_8)) {
			java.io.BufferedReader lines = new java.io.BufferedReader(in);
			String line;
			while ((line = lines.readLine()) != null && found.size() < maxResults) {
				String[] place = line.split("=", 2);
				if (place.length == 2 && !line.startsWith("#") && locationName.contains(place[0].trim())) {
					String[] latLng = place[1].split(",");
					Address address = new Address(Locale.GERMANY);
					address.setLocality(place[0].trim());
					address.setLatitude(Double.parseDouble(latLng[0].trim()));
					address.setLongitude(Double.parseDouble(latLng[1].trim()));
					found.add(address);
				}
			}
		}
		return found;
	}
}
