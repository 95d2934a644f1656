package app.model;

/** One stored record (address-book fields; the payment screen also keeps wallet rows in them). */
public class ProfileRecord {

    private String zip;
    private String street;
    private String phone;
    private String alias;
    private String city;
    private String email;

    public void setZip(String zip) { this.zip = zip; }

    public void setStreet(String street) { this.street = street; }

    public void setPhone(String phone) { this.phone = phone; }

    public void setAlias(String alias) { this.alias = alias; }

    public void setCity(String city) { this.city = city; }

    public void setEmail(String email) { this.email = email; }

    public String getEmail() { return email; }
}
