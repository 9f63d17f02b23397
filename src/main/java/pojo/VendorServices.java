/*
 * Holds one service string with a getter and setter.
 */
package pojo;

public class VendorServices {
    String service;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
