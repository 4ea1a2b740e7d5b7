/*
 * Holds a service as plain fields whose getters and setters pass values straight through.
 */
package cysara.web.komandaadmin.models;

import java.util.ArrayList;

/**
 * A service document of "services": its types and the cities where it is offered.
 */
public class Service {
    String serviceId, serviceName, serviceSVG;
    /**
     * Holds a list of types, unlike the single serviceType text of a request. The getters return
     * the stored lists themselves and the setters keep the caller's list, so changing a list
     * elsewhere also changes this object.
     */
    ArrayList<String> serviceType;
    ArrayList<String> serviceLocations;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceSVG() {
        return serviceSVG;
    }

    public void setServiceSVG(String serviceSVG) {
        this.serviceSVG = serviceSVG;
    }

    public ArrayList<String> getServiceType() {
        return serviceType;
    }

    public void setServiceType(ArrayList<String> serviceType) {
        this.serviceType = serviceType;
    }

    public ArrayList<String> getServiceLocations() {
        return serviceLocations;
    }

    public void setServiceLocations(ArrayList<String> serviceLocations) {
        this.serviceLocations = serviceLocations;
    }
}
