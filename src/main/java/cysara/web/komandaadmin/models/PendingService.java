/*
 * Holds one request as package-private fields, each with a getter and setter that only read or
 * write it, with no checks or copies. Subclasses in this package can reach the fields directly as
 * well as through the accessors. Unset object fields stay null and the primitive ones stay false
 * or 0, so an unset status reads the same as status 0.
 */
package cysara.web.komandaadmin.models;

import com.google.firebase.Timestamp;

/**
 * A request document of "requests". AcceptedService and FinishedService extend it with the
 * fields the later states add.
 */
public class PendingService {
    /**
     * serviceDate is kept as text such as "5/3/2030", not as a Timestamp; the edit test also
     * expects a separate "searchDate" field in yyyyMMdd form, which this class does not hold.
     */
    String id, serviceName, serviceType, serviceDate, serviceSVG, problemData, imageUrl;
    String userAddress, userCity, userGovernorate, username, userPhoneNumber;
    Timestamp requestTime;
    /**
     * In the edit test, opening a request for editing leaves this true in the store, and a saved
     * edit sets it back to false.
     */
    boolean occupied;
    /**
     * In the tests, status 0 puts a request in the main screen's pending list and status 1 in its
     * accepted list.
     */
    int requestStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceSVG() {
        return serviceSVG;
    }

    public void setServiceSVG(String serviceSVG) {
        this.serviceSVG = serviceSVG;
    }

    public String getProblemData() {
        return problemData;
    }

    public void setProblemData(String problemData) {
        this.problemData = problemData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserGovernorate() {
        return userGovernorate;
    }

    public void setUserGovernorate(String userGovernorate) {
        this.userGovernorate = userGovernorate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public Timestamp getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Timestamp requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }
}
