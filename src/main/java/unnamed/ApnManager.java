/*
 * Reads the device's active access point from the system telephony carriers provider and
 * classifies it as WAP, 3G WAP or plain NET for the detected carrier. A single lazily built
 * instance reads the carrier and operator values from OperatorInfo once and picks an ApnStrategy
 * subclass for that carrier. getCurrentApn tries the preferred-APN row, then the current row, and
 * finally builds an ApnInfo from the active connection's extra info; getNetworkType classifies
 * that result. Exceptions from the provider are caught and printed rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ApnManager {
	private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	/**
	 * getPreferredApn queries this preferred-APN row only for China Telecom, and getCurrentApn
	 * queries it first on every model except XT800.
	 */
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * getPreferredApn queries this alternate preferred-APN row for every carrier except China
	 * Telecom.
	 */
	private static final Uri PREFERRED_APN2_URI = Uri.parse("content://telephony/carriers/preferapn2");
	/**
	 * Row for the APN in use, which getCurrentApn consults only when the preferred row is absent
	 * or empty.
	 */
	private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
	
    /**
     * Shared instance, created by the first getInstance call, so the Context passed then is the
     * one every later query uses.
     */
    static ApnManager instance = null;
    private Context context;
    
    private List apnList;
    private Carrier carrierType;
    private String mccMnc;
    private String operatorName;
    private String simOperator;
    
    /**
     * Chosen once in the constructor; each strategy receives this manager.
     */
    private ApnStrategy apnStrategy;
    
    /**
     * Carrier and operator values are read once here, so this instance keeps them for its
     * lifetime.
     */
    private ApnManager(Context context){
        this.context = context;
        OperatorInfo operatorInfo = OperatorInfo.getInstance(this.context);
        this.carrierType = operatorInfo.getCarrier();
        this.mccMnc = operatorInfo.getMcc();
        this.operatorName = operatorInfo.getMnc();
        this.simOperator = operatorInfo.getSimOperator();
        this.apnList = new ArrayList();
        
        // China Mobile, China Unicom and China Telecom each get their own strategy; any other
        // carrier value gets DefaultApnStrategy.
        switch(carrierType){
        case China_Mobile:
            this.apnStrategy = new ChinaMobileApnStrategy(this);
            break;
        case China_Unicom:
            this.apnStrategy = new ChinaUnicomApnStrategy(this);
            break;
        case China_Telecom:
            this.apnStrategy = new ChinaTelecomApnStrategy(this);
            break;
        default:
            this.apnStrategy = new DefaultApnStrategy(this);
            break;
        }
    }
    
    /**
     * The context argument is used only on the first call and is ignored afterwards.
     */
    public static ApnManager getInstance(Context context){
        if(instance == null){
            instance = new ApnManager(context);
        }
        return instance;
    }
    
    /**
     * Copies whichever known columns exist in the cursor's current row into a new ApnInfo. A
     * column the provider lacks has index -1 and leaves that field at its default. The caller must
     * already have moved the cursor onto a row.
     */
    private ApnInfo readApn(Cursor cursor){
        ApnInfo apnInfo = new ApnInfo();
        int colID = cursor.getColumnIndex("_id");
        if (colID != -1) {
            // The id column is read with getShort and widened to int.
            apnInfo.setId(cursor.getShort(colID));
        }
        
        int colName = cursor.getColumnIndex("name");
        if (colName != -1) {
            apnInfo.setName(cursor.getString(colName));
        }
        
        int colApn = cursor.getColumnIndex("apn");
        if (colApn != -1) {
            apnInfo.setApn(cursor.getString(colApn));
        }
        
        int colProxy = cursor.getColumnIndex("proxy");
        if (colProxy != -1) {
            apnInfo.setProxy(cursor.getString(colProxy));
        }
        
        int colPort = cursor.getColumnIndex("port");
        if (colPort != -1) {
            apnInfo.setPort(cursor.getString(colPort));
        }
        
        int colUser = cursor.getColumnIndex("user");
        if (colUser != -1) {
            apnInfo.setUser(cursor.getString(colUser));
        }
        
        int colPassword = cursor.getColumnIndex("password");
        if (colPassword != -1) {
            apnInfo.setPassword(cursor.getString(colPassword));
        }
        
        int colType = cursor.getColumnIndex("type");
        if (colType != -1) {
            apnInfo.setType(cursor.getString(colType));
        }
        return apnInfo;
    }
    
    private void applyDefaultApn(ApnInfo apnInfo){
        String apnName = NetworkStatus.getInstance(this.context).getApnName();
        if(apnName != null){
            apnName = apnName.toLowerCase();
            if(apnName.startsWith("uniwap")){ 
                apnInfo.setApn("uniwap"); 
                apnInfo.setProxy("10.0.0.172"); 
                apnInfo.setPort("80"); 
            }else if(apnName.startsWith("uninet")){
            	apnInfo.setApn("uninet");
            }else if(apnName.startsWith("3gwap")){ 
                apnInfo.setApn("3gwap"); 
                apnInfo.setProxy("10.0.0.172"); 
                apnInfo.setPort("80"); 
            }else if(apnName.startsWith("3gnet")){ 
                apnInfo.setApn("3gnet"); 
            }else if(apnName.startsWith("cmwap")){ 
                apnInfo.setApn("cmwap"); 
                apnInfo.setProxy("10.0.0.172"); 
                apnInfo.setPort("80"); 
            }else if(apnName.startsWith("cmnet")){ 
                apnInfo.setApn("cmnet"); 
            } 
        }
    }
    
    /**
     * Classifies the current APN by prefix for the carrier captured at construction; with no
     * ApnInfo at all the result is NET.
     */
    public ApnNetworkType getNetworkType(){
        ApnInfo apnInfo = getCurrentApn();
        if(apnInfo != null){
            String apn = apnInfo.getApn();
            String user = apnInfo.getUser();
            // Unknown carriers return NET here without looking at the APN. The other three
            // carriers reach the ctwap test below unless an earlier prefix matches. For example, a
            // China Mobile APN "3gwap" yields _3GWAP, and a Telecom APN "ctnet" with no ctwap user
            // yields NET.
            switch(carrierType){
            case China_Mobile:
                //cmwap/cmnet
                if (apn != null && apn.startsWith("cmwap")) {
                    return ApnNetworkType.WAP;
                }
                // fall through to the Unicom checks
            case China_Unicom:
                //uniwap/uninet/3gwap/3gnet
                if (apn != null && apn.startsWith("uniwap")) {
                    return ApnNetworkType.WAP;
                }
                if (apn != null && apn.startsWith("3gwap")) {
                    return ApnNetworkType._3GWAP;
                }
                break;
            // Telecom skips the prefix checks above and goes straight to the ctwap test, which
            // matches either the APN name or a user beginning with ctwap.
            case China_Telecom:
                break;
            default:
            	return ApnNetworkType.NET;
            }
            //ctwap/ctnet
            if ((apn != null && apn.startsWith("ctwap")) ||
                (user != null && user.startsWith("ctwap"))) {
                return ApnNetworkType.WAP;
            }
        }
        return ApnNetworkType.NET;
    }
    
    /**
     * Reads the first row of the carrier's preferred-APN URI and returns null when the provider
     * gives no cursor or no rows; query failures are printed rather than thrown.
     */
    public ApnInfo getPreferredApn(){
        ApnInfo apnInfo = null;
        try{
            Carrier carrier = OperatorInfo.getInstance(context).getCarrier();
            Cursor cursor;
            // The carrier is fetched from OperatorInfo on each call rather than taken from
            // carrierType.
            switch(carrier){
            case China_Telecom:
                cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                break;
            default:
                cursor = context.getContentResolver().query(PREFERRED_APN2_URI, null, null, null, null);
                break;
            }
            if(cursor != null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    apnInfo = this.readApn(cursor);
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return apnInfo;
    }
    
    /**
     * Returns null when the preferred lookup finds nothing on XT800 or when a query throws.
     * Otherwise it returns an ApnInfo, possibly with only fallback fields or none set.
     */
    public ApnInfo getCurrentApn(){
        ApnInfo apnInfo = null;
        // On model XT800 the lookup is delegated to getPreferredApn, which chooses between the two
        // preferred-APN URIs by carrier, and no fallback is built.
        if (Build.MODEL.equalsIgnoreCase("XT800")) {
            apnInfo = getPreferredApn();
        } else {
            try {
                Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    apnInfo = this.readApn(cursor);
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Second source, the current-APN row, tried only after the first cursor has
                    // been closed.
                    cursor = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        apnInfo = this.readApn(cursor);
                        cursor.close();
                    } else {
                        if(cursor != null){
                            cursor.close();
                        }
                        // Last resort when neither row is available: a blank ApnInfo filled from
                        // the active connection's name, which may leave every field null.
                        apnInfo = new ApnInfo();
                        this.applyDefaultApn(apnInfo);
                    }
                }
            } catch (Exception e) {
                // Any failure in these steps discards partial results and reports null.
                e.printStackTrace();
                apnInfo = null;
            }
        }
        return apnInfo;
    }
    
}
