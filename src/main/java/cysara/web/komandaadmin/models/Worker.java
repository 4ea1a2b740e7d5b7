/*
 * Mutable data holder for a worker's profile: name, phone, photo, location, offered services,
 * service places and two flags. Each field has a plain getter and setter with no checks or
 * conversion. The class declares no constructor, so the implicit no-argument one is available.
 * Lists passed to the setters are stored by reference, not copied, so later changes by the caller
 * show through the getters.
 */
package cysara.web.komandaadmin.models;

import java.util.ArrayList;

public class Worker {
    /**
     * All strings default to null until set; nothing here enforces a value.
     */
    String workerName, workerPhoneNumber, workerPhoto, workerId, workerCity, workerGovernorate, workerAddress;
    /**
     * Separate from workerId; the requests dialog filters on workerId, not on this field.
     */
    String id;
    ArrayList<String> workerServices;
    ArrayList<String> workerServicePlaces;
    boolean inService;
    /**
     * Exposed through isSelected/setSelected, so the bean property is named "selected".
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWorkerAddress() {
        return workerAddress;
    }

    public void setWorkerAddress(String workerAddress) {
        this.workerAddress = workerAddress;
    }

    public String getWorkerCity() {
        return workerCity;
    }

    public void setWorkerCity(String workerCity) {
        this.workerCity = workerCity;
    }

    public String getWorkerGovernorate() {
        return workerGovernorate;
    }

    public void setWorkerGovernorate(String workerGovernorate) {
        this.workerGovernorate = workerGovernorate;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getWorkerPhoneNumber() {
        return workerPhoneNumber;
    }

    public void setWorkerPhoneNumber(String workerPhoneNumber) {
        this.workerPhoneNumber = workerPhoneNumber;
    }

    public String getWorkerPhoto() {
        return workerPhoto;
    }

    public void setWorkerPhoto(String workerPhoto) {
        this.workerPhoto = workerPhoto;
    }

    /**
     * Returns the stored list itself, so callers can change the worker's services in place.
     */
    public ArrayList<String> getWorkerServices() {
        return workerServices;
    }

    public void setWorkerServices(ArrayList<String> workerServices) {
        this.workerServices = workerServices;
    }

    public boolean isInService() {
        return inService;
    }

    public void setInService(boolean inService) {
        this.inService = inService;
    }

    public ArrayList<String> getWorkerServicePlaces() {
        return workerServicePlaces;
    }

    public void setWorkerServicePlaces(ArrayList<String> workerServicePlaces) {
        this.workerServicePlaces = workerServicePlaces;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
