/*
 * Pairs a category code with its title as a serializable entry of a campaign's category list; the
 * package-private fields are also reachable directly from this package.
 */
package com.mopub.nativesdk;

import java.io.Serializable;

public class CategoryItem implements Serializable {
   String categoryCode;
   String categoryTitle;

   public String getCategoryCode() {
      return this.categoryCode;
   }

   public String getCategoryTitle() {
      return this.categoryTitle;
   }

   public void setCategoryCode(String categoryCode) {
      this.categoryCode = categoryCode;
   }

   public void setCategoryTitle(String categoryTitle) {
      this.categoryTitle = categoryTitle;
   }
}
