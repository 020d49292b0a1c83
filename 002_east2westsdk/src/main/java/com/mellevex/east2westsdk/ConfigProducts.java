package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ConfigProducts {
	public static class Item {
		public String sProductIndex;            // Product index
		public String sProductId;               // Sdk product ID
		public String sProductXiaomiId;         // Xiaomi product ID
		public String sProductSamsungId;        // Samsung product ID
		public String sProductCoolpadId;        // Coolpad product ID
		public String sProductLenovoId;         // Lenovo product ID
		public String sProductPrice;            // Product price
		public String sProductName;             // Product name
		public String sUserId;                  // User ID
		public String sUId;                     // Unique ID returned by the sdk
		public String sServerId;                // The server ID
		public String sChannelId;			    // The channel ID
		public String sPayChannelId;            // Payment channel ID
		public String sCPOrderId;               // The order number
		public int    sProductType;             // The commodity type, see PRODUCT_TYPE_*
		public String sRequestOrderInfoURL;
		public String sQueryTradeStateURL;
	}

	public static int PRODUCT_TYPE_CONSUMABLE = 0;
	public static int PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION = 1;
	public static int PRODUCT_TYPE_NON_CONSUMABLE = 2;
	public static int PRODUCT_TYPE_RENEWABLE_NON_SUBSCRIPTION = 3;

	public List<Item> listItem;
	
	public ConfigProducts(Activity activity) {
		listItem = new ArrayList<Item>();
		
		String product = Utils.getAssets(activity, "product");
		if(null == product) {
			Logger.LOGE("Please check the file [product]", true);
			return;
		}
		
		product = product.replace("|", "");
		
		Logger.LOGI(product);
		
		// Split into rows; the first row is the header
		String[] row = product.split("\n");
		Logger.LOGI(Integer.toString(row.length));
		for( int i = 1; i < row.length; ++i) {
			String[] col = row[i].split(",");
			
			Logger.LOGI(Integer.toString(col.length));

			if( col.length >= 6) {
				Item item = new Item();
				
				item.sProductIndex = col[0];
				item.sProductId = col[1];
				item.sProductXiaomiId = col[2];
				item.sProductSamsungId = col[3];
				item.sProductPrice = col[4];
				item.sProductName = col[5];

				if( col.length >= 8 ) {
					item.sProductCoolpadId = col[6];
					item.sProductLenovoId = col[7];
				}
				
				listItem.add(item);
			} else {
				Logger.LOGE("Product.csv column error["+ i + "][" + row[i] + "]", true);
			}
			
		}
		
	}
	
	public Item getItem(String productIndex) {
		Logger.LOGI("list item size:" + listItem.size());
		for(int i = 0; i < listItem.size(); ++i) {
			Logger.LOGE("list item:" + listItem.get(i).sProductIndex +"===" + "productIndex:"+productIndex);
			if( listItem.get(i).sProductIndex.compareTo(productIndex) == 0) {
				return listItem.get(i);
			}
		}
		
		Logger.LOGE("item is null productIndex:"+productIndex, true);
		return null;
	}
}
