package unnamed;

/**
 * One notice request: the comma-joined alarm types and push types ("1012", "1013") and the vehicle
 * record ("vehiclenum:...;enginenum:..."), each empty when not asked for.
 */
public class RequestParams {
	final String alarmTypes;
	final String pushTypes;
	final String vehicleInfo;

	public RequestParams(String alarmTypes, String pushTypes, String vehicleInfo) {
		this.alarmTypes = alarmTypes;
		this.pushTypes = pushTypes;
		this.vehicleInfo = vehicleInfo;
	}

	@Override
	public String toString() {
		return "RequestParams [alarmTypes=" + alarmTypes + ", pushTypes=" + pushTypes + ", vehicleInfo="
				+ vehicleInfo + "]";
	}
}
