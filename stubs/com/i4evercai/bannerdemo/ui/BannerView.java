/* Stand-in for a banner widget library that no registry serves: Company_Rank only declares a field of this type. */
package com.i4evercai.bannerdemo.ui;

public class BannerView {
}
