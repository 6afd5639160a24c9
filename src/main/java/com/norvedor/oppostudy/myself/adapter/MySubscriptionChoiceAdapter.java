/*
 * Shows a list of MySubscriptionDiscovers entries, each with image, short name, description and a
 * toggle icon, and sends subscription requests through Comm when the icon is clicked. getView
 * picks the icon and the request from the entry's isSubscribe flag. A value of 1 shows the check
 * icon and posts delSubscribe with the entry's subscribeId; any other value shows the add icon and
 * posts addSubscribe with the entry's id. Each request's listener from listenerFor sets
 * selectedItem to its own entry and then hands the reply to onFinish. onFinish updates that entry
 * from the server code and refreshes the list.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MySubscriptionDiscovers;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 描　　述：问我订阅标兵选择适配器
 */
public class MySubscriptionChoiceAdapter extends BaseAdapter implements Comm.OnDownloadListener {

    /**
     * Must be non-null, since getCount and getItem read it directly.
     */
    private List<MySubscriptionDiscovers> discoverList;
    private Activity context;
    private MyHolder holder;
    /**
     * ADD and DEL are both the request id passed to Comm.load and the key onFinish checks to tell
     * which reply arrived.
     */
    private String ADD = "ADD"; // 添加订阅接口请求标识码
    private String DEL = "DEL"; // 删除订阅接口请求标识码
    /**
     * Hold the last reply's code and message; codeDesc is shown in a Toast on success and on
     * failure alike.
     */
    private int code;           // 服务端返回状态码
    private String codeDesc = "";  // 服务端返回信息提示

    /**
     * This holds the item of the reply being handled. Each request's listener sets it to its own
     * item before onFinish runs.
     */
    private MySubscriptionDiscovers selectedItem;// 当前选中项
    private int pendingIndex = -1;// 等待刷新处理的项索引,只针对订阅异常处理
    private int subscribeId = 0;// 订阅编号

    public MySubscriptionChoiceAdapter(List<MySubscriptionDiscovers> discoverList, Activity context) {
        this.discoverList = discoverList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return discoverList.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mysubscriptionchoice_item, null);
            holder = new MyHolder();
            holder.img_map = (ImageView)convertView.findViewById(R.id.img_map);//图片地址
            holder.img_ok = (ImageView)convertView.findViewById(R.id.img_ok);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);//标兵名字
            holder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);//标兵简介
        convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        ImageLoad.getInstance().displayImage(context,holder.img_map,discoverList.get(position).getImg(),R.drawable.loading320x160,
                R.drawable.loading320x160,1);
        holder.tv_name.setText(discoverList.get(position).getNameShort());
        holder.tv_desc.setText(discoverList.get(position).getDescription());
        // Id and Sid are read when the row is bound, and the click uses those values. The refresh
        // after each reply rebinds rows, so a newly returned subscribeId reaches the next click.
        final int Id = discoverList.get(position).getId();/*=====标兵ID*/
        final int Sid = discoverList.get(position).getSubscribeId();/**拿到订阅ID*/

        // Only 1 counts as subscribed; any other value takes the add branch.
        if (discoverList.get(position).getIsSubscribe() == 1){
            holder.img_ok.setImageResource(R.drawable.ico_check1);
            holder.img_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app-wide backok flag is set to 1 before sending, whatever the reply
                    // turns out to be.
                    APP.backok = 1;//标示处理中有订阅变化
                    selectedItem = discoverList.get(position);
                    Comm comm = new Comm(context);
                    // The per-entry listener, not this adapter, receives the reply. It sets
                    // selectedItem to this entry again when the reply arrives, even if another
                    // click changed it meanwhile.
                    comm.setOnDownloadListener(listenerFor(discoverList.get(position)));
                    String url = GameURL.URL + "interfaceapi/subscribe/subscribe!delSubscribe.action?token="+GameURL.Token(context)+"&subscribeId="+ Sid;
                    // The token and subscribeId go out as query parameters; the request id DEL
                    // routes the reply in onFinish.
                    comm.load(DEL, url, "", "true", false);

                }
            });
        }else{
            holder.img_ok.setImageResource(R.drawable.ico_add1);
            holder.img_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = discoverList.get(position);
                    APP.backok = 1;//标示处理中有订阅变化
                    Comm comm = new Comm(context);
                    comm.setOnDownloadListener(listenerFor(discoverList.get(position)));
                    // resId is the entry's own id, not a subscription id; the success reply
                    // carries the new subscribeId.
                    String url = GameURL.URL + "interfaceapi/subscribe/subscribe!addSubscribe.action?token="+GameURL.Token(context)+"&resId="+ Id;
                    comm.load(ADD, url, "", "true", false);
                }
            });
        }
        return convertView;
    }
    @Override
    public void onFinish(String id) {
        // The reply text for this request id must parse as a JSON object with an int code and a
        // string codeDesc.
        String json = Comm.getJSONObject(id, context);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            if (id.equals(ADD)){
                code = jsonObject.getInt("code");
                codeDesc = jsonObject.getString("codeDesc");
                // A code of zero or more counts as success. Example: an ADD reply with code 0 and
                // subscribeId 42 marks the entry subscribed with id 42. After the refresh its row
                // shows the check icon, and a click sends delSubscribe with subscribeId 42.
                if (code >= 0){
                    // 执行成功
                    if (selectedItem != null) {
                        selectedItem.setIsSubscribe(1);
                        selectedItem.setSubscribeId(jsonObject.getInt("subscribeId"));
                    }
                    holder.img_ok.setImageResource(R.drawable.ico_check1);
                    Toast.makeText(context,codeDesc,Toast.LENGTH_SHORT).show();

                }else{
                    if (pendingIndex != -1){
                        discoverList.get(pendingIndex).setIsSubscribe(0);
                        pendingIndex = -1;
                    }
                    holder.img_ok.setImageResource(R.drawable.ico_add1);
                    Toast.makeText(context,codeDesc,Toast.LENGTH_SHORT).show();
                }
            }else if (id.equals(DEL)){
                code = jsonObject.getInt("code");
                codeDesc = jsonObject.getString("codeDesc");
                if (code >= 0){
                    // 执行成功
                    if (selectedItem != null) {
                        selectedItem.setIsSubscribe(0);
                    }
                    holder.img_ok.setImageResource(R.drawable.ico_add1);
                    Toast.makeText(context,codeDesc,Toast.LENGTH_SHORT).show();
                }else{
                    //执行失败
                    if (pendingIndex != -1){
                        discoverList.get(pendingIndex).setIsSubscribe(1);
                        pendingIndex = -1;
                    }
                    holder.img_ok.setImageResource(R.drawable.ico_check1);
                    Toast.makeText(context,codeDesc,Toast.LENGTH_SHORT).show();
                }
            }
            // Rebinding every row makes icons and click listeners follow the updated flags. It is
            // skipped when parsing throws, which leaves the rows as they were.
            notifyDataSetChanged();//刷新适配器
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress, error, cancel and cache callbacks do nothing, so a failed or cancelled request
     * leaves the entry and its icon unchanged.
     */
    @Override
    public void onProgress(int id, int size) {

    }

    @Override
    public void onError(String id, int networkStatus) {

    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }

    /**
     * Binds one entry to one request: only onFinish gains a step, and the other four callbacks
     * pass straight through to this adapter.
     */
    private Comm.OnDownloadListener listenerFor(final MySubscriptionDiscovers item) {
        return new Comm.OnDownloadListener() {
            @Override
            public void onFinish(String id) {
                selectedItem = item;
                MySubscriptionChoiceAdapter.this.onFinish(id);
            }

            @Override
            public void onProgress(int id, int size) {
                MySubscriptionChoiceAdapter.this.onProgress(id, size);
            }

            @Override
            public void onError(String id, int networkStatus) {
                MySubscriptionChoiceAdapter.this.onError(id, networkStatus);
            }

            @Override
            public void onCancel(String id) {
                MySubscriptionChoiceAdapter.this.onCancel(id);
            }

            @Override
            public void onReadCache(String id, String json) {
                MySubscriptionChoiceAdapter.this.onReadCache(id, json);
            }
        };
    }

    /**
     * Views of one row, found once at inflation and reused while the row is recycled.
     */
    class MyHolder{
        ImageView img_map;//标兵头像
        ImageView img_ok;//加号和对号
        TextView tv_name;//名字
        TextView tv_desc;//简介
    }
}
