/*
 * Fills rows of the mysubscriptioncenter_item layout from a list of MyCenterList categories,
 * reusing inflated rows through a MyHolder kept in each row's tag. For each row, getView loads the
 * category image, sets its short name and logs the name with the sub-list size. It then shows up
 * to six tag labels taken in order from the category's sub-list. All six labels are hidden first,
 * and only the first min(size, 6) are made visible and given the short names of the matching
 * sub-items. Because of that reset, a recycled row never keeps labels from the category it showed
 * before.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyCenterList;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/****
 * 描述 问我订阅中心适配器
 */
public class MySubscriptionCenterAdapter extends BaseAdapter{

    /**
     * Used only to inflate rows and to hand to ImageLoad.
     */
    private Context context ;
    /**
     * Must be non-null, since getCount and getItem read it directly.
     */
    private List<MyCenterList> centerList;
    /**
     * Shared field reassigned on every getView call; it refers only to the row bound last.
     */
    MyHolder holder;

    public MySubscriptionCenterAdapter(List<MyCenterList> centerList,Context context){
        this.centerList = centerList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return centerList.size();
    }

    @Override
    public Object getItem(int position) {
        return centerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so they shift when categories are inserted or removed before
        // them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the layout_ attributes on the XML root are ignored when the row is
        // inflated.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.mysubscriptioncenter_item,null);
            holder = new MyHolder();
            holder.img_map = (ImageView)convertView.findViewById(R.id.img_map);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
            holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
            holder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
            holder.textView5 = (TextView)convertView.findViewById(R.id.textView5);
            holder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
            convertView.setTag(holder);
        }else {
            holder = (MyHolder)convertView.getTag();
        }
        // getItem returns Object, so the category is cast back. Its image string then goes to the
        // shared ImageLoad instance, with loading320x160 passed for both drawable arguments.
        MyCenterList myCenterList = (MyCenterList)getItem(position);
        //==========显示图片=========
        ImageLoad.getInstance().displayImage(context,holder
                .img_map,myCenterList.getImg(), R.drawable.loading320x160,
                R.drawable.loading320x160,1);
        /*====显示文字环境===*/
        holder.tv_name.setText(myCenterList.getNameShort());//分类名
        // Logs on every bind. The conditional yields the sub-list size or the word null, so a
        // missing list can be told apart from an empty one, which logs 0.
        MyLog.e("zh",myCenterList.getName() + "   " + (myCenterList.getSubList() !=null ? myCenterList.getSubList().size():"null"));
        /*=====设置分类下标签隐藏=====*/
        holder.textView1.setVisibility(View.GONE);
        // Hiding all six labels before the size checks matters for recycled rows. A row that
        // showed six tags and is reused for a category with two would otherwise keep tags three to
        // six visible.
        holder.textView2.setVisibility(View.GONE);
        holder.textView3.setVisibility(View.GONE);
        holder.textView4.setVisibility(View.GONE);
        holder.textView5.setVisibility(View.GONE);
        holder.textView6.setVisibility(View.GONE);
        // A null or empty sub-list skips everything below, leaving all six labels hidden.
        // Otherwise one visibility branch and one text branch below match the size, counting any
        // size above five as the six-label case.
        if (myCenterList.getSubList() != null && myCenterList.getSubList().size() > 0){
            /*=======给予分类标签从0开始显示========*/
            if (myCenterList.getSubList().size() == 0){
                holder.textView1.setVisibility(View.GONE);
                holder.textView2.setVisibility(View.GONE);
                holder.textView3.setVisibility(View.GONE);
                holder.textView4.setVisibility(View.GONE);
                holder.textView5.setVisibility(View.GONE);
                holder.textView6.setVisibility(View.GONE);
            }//end if
            /*=====1个标签时候从左向右依次显示======*/
            if (myCenterList.getSubList().size() == 1){
                // Each branch for sizes one to five shows textView1 up to textView(size) and
                // leaves the rest gone, so labels fill left to right in layout order.
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.GONE);
                holder.textView3.setVisibility(View.GONE);
                holder.textView4.setVisibility(View.GONE);
                holder.textView5.setVisibility(View.GONE);
                holder.textView6.setVisibility(View.GONE);

            }//end if
            /*=====2个标签时候从左向右依次显示======*/
            if (myCenterList.getSubList().size() == 2){
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.GONE);
                holder.textView4.setVisibility(View.GONE);
                holder.textView5.setVisibility(View.GONE);
                holder.textView6.setVisibility(View.GONE);
            }//end if
            /*=====3个标签时候从左向右依次显示======*/
            if (myCenterList.getSubList().size() == 3){
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.VISIBLE);
                holder.textView4.setVisibility(View.GONE);
                holder.textView5.setVisibility(View.GONE);
                holder.textView6.setVisibility(View.GONE);
            }//end if
            /*=====4个标签时候从左向右依次显示=====*/
            if (myCenterList.getSubList().size() == 4){
                // Example: a sub-list of four shows textView1 to textView4, while textView5 and
                // textView6 stay gone from the reset above.
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.VISIBLE);
                holder.textView4.setVisibility(View.VISIBLE);
                holder.textView5.setVisibility(View.GONE);
                holder.textView6.setVisibility(View.GONE);
            }
            /*=======5个标签时候从左向右依次显示======*/
            if(myCenterList.getSubList().size() ==5){
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.VISIBLE);
                holder.textView4.setVisibility(View.VISIBLE);
                holder.textView5.setVisibility(View.VISIBLE);
                holder.textView6.setVisibility(View.GONE);
            }
            //==========6个标签时候从左向右依次显示==========
            if (myCenterList.getSubList().size() > 5){
                // Both inner branches make all six labels visible, so any size above five shows
                // exactly six.
                if (myCenterList.getSubList().size() ==6){
                    holder.textView1.setVisibility(View.VISIBLE);
                    holder.textView2.setVisibility(View.VISIBLE);
                    holder.textView3.setVisibility(View.VISIBLE);
                    holder.textView4.setVisibility(View.VISIBLE);
                    holder.textView5.setVisibility(View.VISIBLE);
                    holder.textView6.setVisibility(View.VISIBLE);
                }else {

                    // Seven or more sub-items land here; everything past the sixth gets no label.
                    holder.textView1.setVisibility(View.VISIBLE);
                    holder.textView2.setVisibility(View.VISIBLE);
                    holder.textView3.setVisibility(View.VISIBLE);
                    holder.textView4.setVisibility(View.VISIBLE);
                    holder.textView5.setVisibility(View.VISIBLE);
                    holder.textView6.setVisibility(View.VISIBLE);
                }

            }
            //=======给予标签从左向右依次显示item (1)=======
            if(myCenterList.getSubList().size() == 1){
                // Text is set only on labels made visible above; hidden labels keep their last
                // text, which does not show.
                holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
            }
            //=======给予标签从左向右依次显示item (2)=======
            if(myCenterList.getSubList().size() == 2){
                holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());

            }
            //========给予标签从左向右依次显示item (3)=======
            if(myCenterList.getSubList().size() == 3){
                holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());
                holder.textView3.setText(myCenterList.getSubList().get(2).getNameShort());
            }
            //========给予标签从左向右依次显示item (4)========
            if(myCenterList.getSubList().size() ==4){
                // Sub-item index i goes to textView(i+1). Example: sub-items named A, B, C, D fill
                // textView1 to textView4 in that order.
                holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());
                holder.textView3.setText(myCenterList.getSubList().get(2).getNameShort());
                holder.textView4.setText(myCenterList.getSubList().get(3).getNameShort());
            }
            //=========给予标签从左向右依次显示item (5)=======
            if(myCenterList.getSubList().size() == 5){
                holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());
                holder.textView3.setText(myCenterList.getSubList().get(2).getNameShort());
                holder.textView4.setText(myCenterList.getSubList().get(3).getNameShort());
                holder.textView5.setText(myCenterList.getSubList().get(4).getNameShort());
            }

            //=========给予标签从左向右依次显示item (6)========
            if (myCenterList.getSubList().size() > 5){
                // Both branches read indices 0 to 5 only. Example: nine sub-items fill the six
                // labels with items 0 to 5, and items 6 to 8 are never shown.
                if (myCenterList.getSubList().size() == 6){
                    holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                    holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());
                    holder.textView3.setText(myCenterList.getSubList().get(2).getNameShort());
                    holder.textView4.setText(myCenterList.getSubList().get(3).getNameShort());
                    holder.textView5.setText(myCenterList.getSubList().get(4).getNameShort());
                    holder.textView6.setText(myCenterList.getSubList().get(5).getNameShort());
                }else {
                    holder.textView1.setText(myCenterList.getSubList().get(0).getNameShort());
                    holder.textView2.setText(myCenterList.getSubList().get(1).getNameShort());
                    holder.textView3.setText(myCenterList.getSubList().get(2).getNameShort());
                    holder.textView4.setText(myCenterList.getSubList().get(3).getNameShort());
                    holder.textView5.setText(myCenterList.getSubList().get(4).getNameShort());
                    holder.textView6.setText(myCenterList.getSubList().get(5).getNameShort());
                }
            }
        }

        return convertView;
    }

    /**
     * Views of one row, found once at inflation and reused while the row is recycled.
     */
    class MyHolder{
        ImageView img_map;
        TextView tv_name;
        /**
         * The six tag labels, filled left to right from sub-list indices 0 to 5.
         */
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        TextView textView6;
    }
}
