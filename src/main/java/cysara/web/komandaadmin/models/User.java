/*
 * Holds a user as six text fields whose getters and setters only read or write them, each staying
 * null until set. The contact and place fields match the user-prefixed fields of a request, and
 * the tests store uid with the same value as the document id, such as u1.
 */
package cysara.web.komandaadmin.models;

/**
 * A user document of "users".
 */
public class User {
    String uid, username, phoneNumber, address, city, governorate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGovernorate() {
        return governorate;
    }

    public void setGovernorate(String governorate) {
        this.governorate = governorate;
    }
}
