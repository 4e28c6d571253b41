// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the stand-in server (see ApiServer): each customer's address book. */
public class AddressBook {

    public static class Address {
        public final int id;
        public final Accounts.Account customer;
        public String topic, firstName, lastName, phone, postalCode, description, plaque, unit, mapAddress;
        public double lat, lng;

        Address(int id, Accounts.Account customer) {
            this.id = id;
            this.customer = customer;
        }

        /** A row of the list: what the address-book screens read (chooseAddress also reads "type"). */
        JSONObject row() throws Exception {
            return form().put("id", id).put("mapAddress", mapAddress).put("lat", lat).put("lng", lng).put("type", "address");
        }

        /** What the edit form reads. */
        JSONObject form() throws Exception {
            return new JSONObject().put("topic", topic).put("firstName", firstName).put("lastName", lastName)
                    .put("phone", phone).put("description", description).put("postalCode", postalCode)
                    .put("unit", unit).put("plaque", plaque);
        }
    }

    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private int nextId = 1;

    AddressBook(ApiServer server) {
        server.route("GET", "/api/AddressBook/GetOneCustomerAddressBook/{uid}", true, this::list);
        server.route("GET", "/api/AddressBook/GetOneAddressBook/{uid}/{aid}", true, this::one);
        server.route("POST", "/api/AddressBook/PostAddressBook/{uid}", true, r -> save(r, false));
        server.route("POST", "/api/AddressBook/UpdateAddressBook/{uid}", true, r -> save(r, true));
        server.route("GET", "/api/AddressBook/DeleteAddressBookById/{uid}/{aid}", true, this::delete);
    }

    /** The customer's address with that id, or null. */
    private Address owned(Accounts.Account customer, String id) {
        try {
            Address address = addresses.get(Integer.parseInt(id));
            return address != null && address.customer == customer ? address : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The list goes under both keys: the address-book screens read "addressBook", chooseAddress "deliveryAddressList". */
    private synchronized Object list(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        List<JSONObject> rows = new ArrayList<>();
        for (Address address : addresses.values()) {
            if (address.customer == customer) {
                rows.add(address.row());
            }
        }
        return new JSONObject().put("addressBook", new JSONArray(rows)).put("deliveryAddressList", new JSONArray(rows));
    }

    private synchronized Object one(ApiServer.Request r) throws Exception {
        Address address = owned(Accounts.own(r, "uid"), r.param("aid"));
        return address == null ? ApiServer.status("unsuccess") : new JSONObject().put("addressBook", address.form());
    }

    /** Topic, names and phone are required; an update names the customer's own address by ID. */
    private synchronized Object save(ApiServer.Request r, boolean update) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        JSONObject body = r.json();
        if (!body.optString("CustomerId", customer.id).equals(customer.id)) {
            return ApiServer.status("unsuccess");
        }
        for (String key : new String[]{"Topic", "FirstName", "LastName", "Phone"}) {
            if (body.optString(key).trim().isEmpty()) {
                return ApiServer.status("unsuccess");
            }
        }
        Address address;
        if (update) {
            address = owned(customer, body.optString("ID"));
            if (address == null) {
                return ApiServer.status("unsuccess");
            }
        } else {
            address = new Address(nextId++, customer);
        }
        address.topic = body.getString("Topic");
        address.firstName = body.getString("FirstName");
        address.lastName = body.getString("LastName");
        address.phone = body.getString("Phone");
        address.postalCode = body.optString("PostalCode");
        address.description = body.optString("Description");
        address.plaque = body.optString("Plaque");
        address.unit = body.optString("Unit");
        address.mapAddress = body.optString("MapAddress");
        address.lat = body.getDouble("Lat");
        address.lng = body.getDouble("Lng");
        addresses.put(address.id, address);
        return ApiServer.status("success");
    }

    private synchronized Object delete(ApiServer.Request r) throws Exception {
        Address address = owned(Accounts.own(r, "uid"), r.param("aid"));
        if (address == null) {
            return ApiServer.status("unsuccess");
        }
        addresses.remove(address.id);
        return ApiServer.status("success");
    }
}
