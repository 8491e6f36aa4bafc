/*
 * Reads, on each load call, the list that the DAO instance for the stored context returns; nothing
 * is cached here.
 */
package data;

import android.content.Context;

import com.auto.fabestcare.bean.IllegalQueryEntity;
import com.auto.fabestcare.db.DAO;

import java.util.ArrayList;

/**
 * Reads the cars saved for the violation query.
 */
public class IllegalQueryLoader {
	private Context context;

	public IllegalQueryLoader(Context context) {
		this.context = context;
	}

	public ArrayList<IllegalQueryEntity> load() {
		return DAO.getInstance(context).getIllegalQueryList();
	}
}
