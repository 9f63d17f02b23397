/*
 * Pairs a gate name with its id as two strings; both start null and pass through the accessors
 * unchanged.
 */
package pojo;

public class GateListPojo {
    String gate_name,id;

    public String getGate_name() {
        return gate_name;
    }

    public void setGate_name(String gate_name) {
        this.gate_name = gate_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
