/*
 * A plain holder of public fields for one list row, with no logic of its own. ListMasterAdapter
 * fills only some fields in addDownListView and reads sort, id, user, title and date when drawing
 * a row.
 */
package com.ixvevio.hotel;

public class ListViewModel {

	/**
	 * Picks the row layout in ListMasterAdapter.getView. Only the value 17 is drawn there.
	 */
	public int list_model_sort;
	public String list_model_id;
	public String list_model_title;
	public String list_model_day;
	public String list_model_date;
	public String list_model_user;
	public String list_model_link;
	public String list_model_cur_isoff;
	public String list_model_cur_user;
	public String list_model_pic;
	public String list_model_plcount;
	public String list_model_gzcount;
	public String list_model_lat;
	public String list_model_lng;
	public String list_model_addr;
	public String list_model_username;
	public String list_model_userpic;
	public String list_model_userpic_md5;
	public String list_model_pic_md5;
	public int list_model_tag;
	public String list_model_fysortlinkid;
	public String list_model_fysort;
	public String list_model_fyprice;
	public String list_model_ishot;
	public int list_model_ispush;

}
