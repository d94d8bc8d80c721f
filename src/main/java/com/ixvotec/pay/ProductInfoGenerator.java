/*
 * Loads the product table from a CSV asset into two static maps and answers lookups from them.
 * Rows whose id is activity_005 go to the activity map, and all other rows go to the product map.
 * generateProductInfo turns only the product map into a sorted JSON array and hands it to the
 * public method callback. Lookups check the product map first, then the activity map. Two fixed
 * tables map product ids to short gid strings.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ProductInfoGenerator {

	private static final String RAW_DIAMOND_12 = "uc_diamond_004";
	private static final String RAW_DIAMOND_34 = "uc_diamond_005";
	private static final String RAW_DIAMOND_75 = "uc_diamond_006";
	private static final String RAW_DIAMOND_194 = "uc_diamond_007";
	private static final String RESURRECTION_BOX1 = "resurrection_box1";
	private static final String SELECTION_MUSIC1 = "selection_music1";
	private static final String UNLOCK_MUSIC_FADED = "fragment_003";

	private static final String ChristmastreePackage = "christmastree_package";

	private static final String DIAMOND_12 = "diamond_004";
	private static final String DIAMOND_34 = "diamond_005";
	private static final String DIAMOND_75 = "diamond_006";
	private static final String DIAMOND_194 = "diamond_007";
	public static final String activity_005 = "activity_005";
	/**
	 * Both maps are static and shared by all callers, keyed by the CSV's first column. A repeated
	 * id overwrites the earlier row.
	 */
	private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();
	private static Map<String, ProductInfo> mActivityMap = new HashMap<String, ProductInfo>();

	/**
	 * The path is always res/CN/cn_pt2.csv, since the literal 2 is concatenated and the type
	 * argument plays no part in it. Both maps are cleared first, so a failed load leaves only the
	 * rows read before the error.
	 */
	public static void setInfodataFromAsset(Activity act, int type) {
		mProductMap.clear();
		mActivityMap.clear();
		try {
			InputStreamReader isr = new InputStreamReader(act.getResources()
					.getAssets().open("res/CN/cn_pt" + 2 + ".csv"));
			BufferedReader br = new BufferedReader(isr);
			// the first line is the CSV header
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				Log.d("setInfodataFromAsset", line);
				// A plain comma split with no quote handling. Each row needs at least 11 fields
				// because index 10 is read. A shorter row throws, and the catch ends the load
				// there.
				String[] data = line.split(",");
				ProductInfo info = new ProductInfo.Builder().setProductId(data[0]).setPriceInfo(data[1])
						.setTitle(data[2]).setDescription(data[3]).setPriceAmount(data[4])
						.setRawProductId(data[10]).build();
				if (data[0].equals(activity_005)) {
					mActivityMap.put(data[0], info);
				} else {
					mProductMap.put(data[0], info);
				}
				Log.d("setInfodataFromAsset", "mActivityMap size=" + mActivityMap.size() + "  mProductMap size=" + mProductMap.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("setInfodataFromAsset", e.getMessage());
		}
	}

	/**
	 * An empty product map yields the string "[]". Activity entries are never included.
	 */
	public static String generateProductInfo() {
		JSONArray productArray = new JSONArray();
		Set<Map.Entry<String, ProductInfo>> entrySet = mProductMap.entrySet();
		if (entrySet == null) {
			return null;
		}
		List<ProductInfo> productList = new ArrayList<ProductInfo>();
		for (Map.Entry<String, ProductInfo> entry : entrySet) {
			productList.add(entry.getValue());
		}
		// Rows are sorted by id string order, with the comparator's special ids moved first. For
		// example, diamond_004 comes before diamond_005.
		Collections.sort(productList, new ProductComparator());
		for (ProductInfo productInfo : productList) {
			productArray.put(productInfo.toJsonObject());
		}
		PublicMethodUtil.getInst().getiPublicMethod().setPriceCallback(productArray.toString());
		Log.d("pricing-------", productArray.toString());

		return productArray.toString();
	}


	public static String getRawProductId(String productId) {

		ProductInfo info = mProductMap.get(productId);
		if (info != null) {
			return info.getRawProductId();
		}
		info = mActivityMap.get(productId);
		if (info != null) {
			return info.getRawProductId();
		}
		return null;

	}


	/**
	 * Finds the same entry as a direct map lookup, by a linear scan of each map's keys. Product
	 * entries win over activity entries with the same id.
	 */
	public static ProductInfo getProductInfo(String productId){
		if (mProductMap.size() != 0) {
			for (String key : mProductMap.keySet()) {
				if (key.equals(productId)) {
					return mProductMap.get(key);
				}
			}
		}
		if (mActivityMap.size() != 0) {
			for (String key : mActivityMap.keySet()) {
				if (key.equals(productId)) {
					return mActivityMap.get(key);
				}
			}
		}
		return null;
	}

	/**
	 * Ids not in the table, such as diamond_007, give an empty string. A null productId throws.
	 */
	public static String getGidForChinaMobile(String productId) {
		if (productId.equals(DIAMOND_12)) {
			return "005";
		} else if (productId.equals(DIAMOND_34)) {
			return "006";
		} else if (productId.equals(DIAMOND_75)) {
			return "007";
		} else if (productId.equals("activity_001")) {
			return "004";
		} else if (productId.equals(activity_005)) {
			return "008";
		}
		return "";
	}

	/**
	 * Unlike the other table, unknown ids give null here. A null productId throws at the first
	 * equals call.
	 */
	public static String getGidForUnicom(String productId) {
		if (productId.equals(DIAMOND_12)) {
			return "008";
		} else if (productId.equals(DIAMOND_34)) {
			return "009";
		} else if (productId.equals(DIAMOND_75)) {
			return "010";
		} else if ("activity_001".equals(productId)) {
			return "007";
		} else if (activity_005.equals(productId)) {
			return "011";
		}
		return null;
	}

	// Sorts the Christmas tree package and the album before all other products.
	private static class ProductComparator implements Comparator<ProductInfo> {

		@Override
		public int compare(ProductInfo arg0, ProductInfo arg1) {
			String id0 = arg0.getProductId();
			String id1 = arg1.getProductId();

			if (id1.equals(ChristmastreePackage)
					|| id1.equals("album_001")) {
				return -1;
			}

			if (id0.equals(ChristmastreePackage)
					|| id0.equals("album_001")) {
				return 1;
			}

			return id0.compareTo(id1);
		}

	}

}
