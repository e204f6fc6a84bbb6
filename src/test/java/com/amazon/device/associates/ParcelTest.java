package com.amazon.device.associates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static Parcel product(Image image, Price price) {
        Parcel parcel = Parcel.obtain();
        for (String value : new String[]{"B00X", "Eclipse glasses", "ISO 12312-2", "Lunt"})
            parcel.writeString(value);
        parcel.writeDouble(4.5);
        parcel.writeParcelable(image, 0);
        parcel.writeParcelable(price, 0);
        return parcel;
    }

    @Test
    public void productReadsBackWithItsImageAndPrice() throws Exception {
        Parcel imageParcel = Parcel.obtain();
        imageParcel.writeString("http://localhost/glasses.png");
        imageParcel.writeInt(64);
        imageParcel.writeInt(48);
        Parcel priceParcel = Parcel.obtain();
        priceParcel.writeDouble(19.99);
        priceParcel.writeString("EUR");

        Product product = read(product(read(imageParcel, Image.CREATOR), read(priceParcel, Price.CREATOR)), Product.CREATOR);
        assertEquals(0, product.describeContents());
        JSONObject json = new JSONObject(product.toString());
        assertEquals("B00X", json.getString("productId"));
        assertEquals("Eclipse glasses", json.getString("title"));
        assertEquals("ISO 12312-2", json.getString("description"));
        assertEquals("Lunt", json.getString("brand"));
        assertEquals(4.5, json.getDouble("rating"), 0);
        assertEquals("http://localhost/glasses.png", json.getJSONObject("image").getString("url"));
        assertEquals(64, json.getJSONObject("image").getInt("width"));
        assertEquals(48, json.getJSONObject("image").getInt("height"));
        assertEquals(19.99, json.getJSONObject("price").getDouble("amount"), 0);
        assertEquals("EUR", json.getJSONObject("price").getString("currency"));
    }

    @Test
    public void missingImageAndPriceLeaveTheirKeysOut() throws Exception {
        JSONObject json = new JSONObject(read(product(null, null), Product.CREATOR).toString());
        assertFalse(json.has("image"));
        assertFalse(json.has("price"));
        assertEquals("Lunt", json.getString("brand"));
    }

    @Test
    public void userDataReadsBack() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("user-1");
        parcel.writeString("FR");
        UserData userData = read(parcel, UserData.CREATOR);
        assertEquals(0, userData.describeContents());
        JSONObject json = new JSONObject(userData.toString());
        assertEquals("user-1", json.getString("userId"));
        assertEquals("FR", json.getString("marketplace"));
    }
}
