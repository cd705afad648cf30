/*
 * Launch screen built on BannerFirstPage: it fixes portrait mode, opens RacingCarActivity and
 * finishes itself, and at creation keeps the first Facebook request id found in the launching
 * link.
 */
package com.solbelor.racingcarcross;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solbelor.bannerad.firstpage.BannerFirstPage;
import com.solbelor.racingcarcross.facebook.FBConstants;

public class FirstPage extends BannerFirstPage {
	@Override
	public void setScreenProtrait() {
		_isPortrait = true;
	}

	@Override
	public void setKoreaImage() {
	}
	
	@Override
	public void startToGameActivity() {
		Intent i = new Intent(this, RacingCarActivity.class);
		startActivity(i);
		finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
		Uri intentUri = getIntent().getData();
		if (intentUri != null) {
			String requestIdParam = intentUri.getQueryParameter("request_ids");
			if (requestIdParam != null) {
				// The parameter can hold several comma-separated ids, and only the first is
				// stored; "12,34" stores "12".
				String[] requestIdArray = requestIdParam.split(",");
				FBConstants.giftRequestId = requestIdArray[0];
			}
		}
    }
}
