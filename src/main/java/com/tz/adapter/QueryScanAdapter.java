/*
 * Shows ScanqryEnity scan results as numbered rows from qury_scan_adapter with bill code, scan
 * type, recorded pieces, scanned pieces and the piece difference. The list from the constructor or
 * from setNewDatas is read directly by getCount, getItem and getView, and setNewDatas triggers a
 * redraw after swapping it.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.entity.ScanqryEnity;
import com.tz.tzky.R;

import java.util.List;

public class QueryScanAdapter extends BaseAdapter{

	private Context context;
	private List<ScanqryEnity> list;
	public QueryScanAdapter(List<ScanqryEnity> list,Context context){
		this.list=list;
		this.context=context;
	}
	/**
	 * Swaps the held list reference and calls notifyDataSetChanged so visible rows rebind; a null
	 * list would make getCount throw on the next layout.
	 */
	public void setNewDatas(List<ScanqryEnity> list){
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New row slots are inflated against the parent without attaching, and all six TextViews
		// are cached in a tagged ViewHolder for later reuse.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.qury_scan_adapter, parent, false);
			holder=new ViewHolder();
			holder.tv_no=(TextView)convertView.findViewById(R.id.tv_no);
			holder.tv_bill_code=(TextView)convertView.findViewById(R.id.tv_bill_code);
			holder.tv_scantype=(TextView)convertView.findViewById(R.id.tv_scantype);
			holder.tv_record_piece=(TextView)convertView.findViewById(R.id.tv_record_piece);
			holder.tv_scan_piece=(TextView)convertView.findViewById(R.id.tv_scan_piece);
			holder.tv_chayi=(TextView)convertView.findViewById(R.id.tv_chayi);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ScanqryEnity model=list.get(position);
		// The number column is 1-based and comes from the position, not the record: position 0
		// shows 1, position 9 shows 10.
		holder.tv_no.setText(""+(position+1));
		holder.tv_bill_code.setText(model.getBillCode());
		holder.tv_scantype.setText(model.getScanType());
		// Prefixing "" makes each count a String, so setText never gets a bare int that it would
		// read as a string resource id.
		holder.tv_record_piece.setText(""+model.getPieceNumber());
		holder.tv_scan_piece.setText(""+model.getScanPieceNumber());
		holder.tv_chayi.setText(""+model.getDifferencePiece());
		return convertView;
	}
	class ViewHolder{
		TextView tv_no,tv_bill_code,tv_scantype,tv_record_piece,tv_scan_piece,tv_chayi;
	}
}
