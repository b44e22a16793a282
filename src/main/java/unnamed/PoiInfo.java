/*
 * Holds one point of interest as strings: id, name, detail link, distance and address. The id can
 * be set but is read back only through toString, which prints every field for logging.
 */
package unnamed;

/**
 * POI信息
 */
public class PoiInfo {

	private String id;
	private String name;
	private String detailUrl;
	private String distance;
	private String address;// 地址

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	@Override
	public String toString() {
		return " id = "+id+" name = "+name+" detailUrl = "+detailUrl+" distance = "+distance+"address = "+address;
	}
}
