package cysara.web.komandaadmin.models;

/**
 * A finished request: its price, the id of the admin who handled it and, once rated, its rating.
 */
public class FinishedService extends AcceptedService {
    String totalPrice, administrator;
    float rating;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getAdministrator() {
        return administrator;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
