package com.dalrolio.materials;

import com.dalrolio.model.entity.AddressInfo;
import com.dalrolio.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddressDataTest extends MaterialsTestBase {

	private static String keys(List<AddressInfo.Entity> list) {
		List<String> keys = new ArrayList<String>();
		for (AddressInfo.Entity e : list) keys.add(e.key + " " + e);
		return String.join(", ", keys);
	}

	@Test
	public void citiesAndRegionsNestUnderTheirCodesInTheShippedData() {
		AddressInfo address = new AddressInfo(FileUtils.getAddressData(RuntimeEnvironment.getApplication()));
		// the "not chosen" entries come first at each level and lead to each other
		assertEquals("00 请选择", keys(address.getProvinces().subList(0, 1)));
		assertEquals("0000 请选择", keys(address.getCities("00")));
		assertEquals("000000 请选择", keys(address.getAreas("0000")));
		// the whole country, sorted by code, matched by prefix
		assertEquals(35, address.getProvinces().size());
		assertEquals("4401 广州市, 4402 韶关市", keys(address.getCities("44").subList(0, 2)));
		assertEquals("330102 上城区, 330105 拱墅区, 330106 西湖区", keys(address.getAreas("3301").subList(0, 3)));
		assertEquals("", keys(address.getAreas("4400")));
		assertEquals(182, address.getAreas("44").size());
		// every province the user can choose has a city, and every city a region
		for (AddressInfo.Entity p : address.getProvinces()) {
			assertFalse(p.key, address.getCities(p.key).isEmpty());
			for (AddressInfo.Entity c : address.getCities(p.key)) {
				assertFalse(c.key, address.getAreas(c.key).isEmpty());
			}
		}
	}
}
