/*
 * Shows the province and city fragments declared in the layout one at a time, and hands the
 * province fragment the city list from the intent. showPage hides both fragments and shows the one
 * asked for. The static currentPage is reset to 0 only on a fresh start, so a recreated activity
 * reopens the page it was on. Back steps from the city page to the province page.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CityBean;
import com.auto.fabestcare.fragments.ProvinceFragmnet;

import java.util.List;

public class ProvinceCityActivity extends FragmentActivity {

    public static int currentPage = 0;
    /**
     * Static, and filled again from the fragment manager on each onCreate. Index 0 is the province
     * fragment and index 1 is the city fragment.
     */
    public static Fragment fragments[] ;

    private List<CityBean> citybeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prov_city);

        citybeans = getIntent().getParcelableArrayListExtra("citybeans");

        if (savedInstanceState == null) {
            currentPage = 0;
        }

        setupPages();
    }

    private void setupPages() {
        findFragments();
        showPage(currentPage);
        ProvinceFragmnet pf = (ProvinceFragmnet) fragments[0];
        pf.showProvinces(citybeans);
    }

    private void findFragments() {
        fragments = new Fragment[2];
        fragments[0] = getSupportFragmentManager().findFragmentById(
                R.id.provincefragment);
        fragments[1] = getSupportFragmentManager().findFragmentById(
                R.id.cityfragment);
    }

    public void showPage(int pageId) {
        currentPage = pageId;
        getSupportFragmentManager()
                .beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[pageId])
                .commit();
    }
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
        		// Example: on page 1, back shows page 0 and consumes the key. On page 0 the value
        		// becomes -1, is reset to 0, and the default back handling runs.
        		currentPage--;
        		if(currentPage >= 0) {  
        			showPage(currentPage);
        			return true;  
        		}  
        		currentPage = 0;
        }
        return super.onKeyDown(keyCode, event);  
	}
    
}
