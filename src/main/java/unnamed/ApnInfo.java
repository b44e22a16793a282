/*
 * Holds one APN row, either read from the telephony carriers provider or built as a fallback:
 * access point name, row id, proxy host, port, credentials and type. Every field is mutable
 * through setters, so a reader can fill only the columns it finds.
 */
package unnamed;

public class ApnInfo {
    private String name;
    private String apn;
    private int id;
    private String proxy;
    private String port;
    private String user;
    private String password;
    private String type;

    /**
     * Starts with every string null and the id at -1, so a field the reader leaves unset stays
     * distinguishable from a real value.
     */
    public ApnInfo(){
        this(null, null, -1, null, null, null, null, null);
    }
    
    public ApnInfo(String name, String apn, int id, String proxy, String port, String user, String password, String type){
        this.name = name;
        this.apn = apn;
        this.id = id;
        this.proxy = proxy;
        this.port = port;
        this.user = user;
        this.password = password;
        this.type = type;
    }
    
    public String getApn() {
        return apn;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getProxy() {
        return proxy;
    }
    
    public void setApn(String apn) {
        this.apn = apn;
    }
    
    /**
     * The port is kept as text, for example "80", exactly as the provider or fallback supplies it.
     */
    public String getPort() {
        return port;
    }
    
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setPort(String port) {
        this.port = port;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

}
