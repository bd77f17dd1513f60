/*
 * Shows and edits the user's profile as a ten-row list built from the shared
 * PersonalInaformationModel.personal object. The title-bar button switches an edit mode on and
 * off. While it is on, row clicks open dialogs or pickers that write into local copy fields and
 * set change flags; the address row opens in either mode. Saving copies those fields into the
 * shared model, uploads a cropped avatar if one arrived, sends one form request per profile field
 * and stores the model locally. Network callbacks run off the main thread and report back through
 * mHandler, which shows the outcome and persists the data.
 */
package com.welvavia.program.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.welvavia.program.Event.RegMessageEvent;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.PersionlInformationAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.PersonalInaformationModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SheetUtils;
import com.welvavia.program.utils.TelNumMatch;
import com.welvavia.program.view.AddresChoiceDialog;
import com.welvavia.program.view.EditDialog;
import com.welvavia.program.view.ModifyDialog;
import com.welvavia.program.view.UserHeadImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action-sheet callback so the avatar sheet reports its chosen button to
 * onClick(int), and a dialog cancel listener whose handler does nothing.
 */
public class PersonalInformationActivity extends BaseActivity implements SheetUtils.OnActionSheetSelected,DialogInterface.OnCancelListener {

    private ImageButton img_return;
    private TextView tv_title, tv_reserve;
    private ListView list_personal_information;
    private PersionlInformationAdapter personal;
    private TextView item_tv_right;
    private UserHeadImageView img_head_avatar;
    private Bitmap head;
    /**
     * Holds the avatar upload response body. It is written on the OkHttp thread just before
     * message 1 is sent, and the handler then parses it.
     */
    private String Callback = "";
    /**
     * Set true only after the avatar upload response has been parsed and the new path saved.
     */
    public boolean state = false;
    /**
     * True while edit mode is on. Every row except the address row and the two notice rows checks
     * it before opening an editor.
     */
    public boolean TV_RESERVE_STATE = false;
    /**
     * Set by any edit, and as soon as the avatar sheet opens. When it is false, pressing Save only
     * leaves edit mode with a toast instead of asking for confirmation.
     */
    public boolean VALUE_STATE = false;
    /**
     * Set only once a cropped bitmap has been received; it decides whether upImage runs on save.
     */
    public boolean IMAGE_STATE = false;
    /**
     * Per-field change flags. The save path sends every field in its fixed code list whatever
     * these hold.
     */
    public boolean USERNAME_STATE = false;
    public boolean SEX_STATE = false;
    public boolean ADDRESS_STATE = false;
    public boolean WORK_STATE = false;
    public boolean EDUCATION_STATE = false;
    public boolean PHONE_STATE = false;
    public boolean EMAIL_STATE = false;

    /**
     * The shared static model. The copies below are read once when the activity is constructed, so
     * edits stay local until the confirm callback writes them back.
     */
    private PersonalInaformationModel p = PersonalInaformationModel.personal;

    private String name = p.getUserName();
    private String sex = p.getSex();
    private String addres = p.getAddress();
    private String work = p.getWork();
    private String education = p.getEducation();
    private String phone = p.getPhone();
    private String email = p.getEmail();
    private String addrName = p.getAddrName();
    private String addrPhone = p.getAddrPhone();

    // 0: 请求失败, 1: 头像上传成功, 2: 资料修改成功
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the progress dialog, whatever its code.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    showToast("修改资料失败，请稍后重试！");
                    break;
                case 2:
                    showToast("修改资料成功");
                    LogUtil.e("----getUserData()----" + WelvaviaApplication.getUserData().toString());
                    // Each successful field update persists the whole shared model. Since upData
                    // sends six requests, this toast and save can happen up to six times per save.
                    WelvaviaApplication.saveUserData(PersonalInaformationModel.personal);
                    break;
                case 1:
                    LogUtil.e("UPLOAD_SUCCESS:" + Callback);
                    try {
                        // Expects a body shaped like {"result":{"path":...}}. A missing key or
                        // non-JSON body throws JSONException, which is caught below, so the avatar
                        // is left unchanged and no toast is shown.
                        String path = new JSONObject(Callback).getJSONObject("result").getString("path");
                        // After a restart the static user may be null, so it is reloaded from
                        // local storage before the avatar is set.
                        if (UserModel.user == null) {
                            // 重新启动应用后，登录信息只保存在本地
                            UserModel.user = WelvaviaApplication.getUserInfo();
                        }
                        UserModel.user.setAvatar(path);
                        WelvaviaApplication.saveUser(UserModel.user);
                        WelvaviaApplication.saveUserData(p);
                        // Result code 5 is set so the launching activity can see, on return, that
                        // the avatar changed.
                        setResult(5, new Intent());
                        state = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Registers for RegMessageEvent; the matching unregister in onDestroy must stay paired
        // with this call.
        EventBus.getDefault().register(this);
        LogUtil.e("执行onCreate");
        initData();
    }

    @Override
    protected void initData() {
        LogUtil.e("执行initData");
        LogUtil.e("个人信息对象======" + p.toString());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        list_personal_information = (ListView) findViewById(R.id.list_personal_information);
        img_return = (ImageButton) findViewById(R.id.img_return);
        img_return.setVisibility(View.VISIBLE);
        tv_reserve.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_reserve.setTextColor(ContextCompat.getColor(this,R.color.dominantHue));
        tv_title.setText("个人信息");
        tv_reserve.setText("编辑");
        // The adapter gets a list built once from p. The positions in the click handler below
        // index into this list's order.
        personal = new PersionlInformationAdapter(this, getListData());
        list_personal_information.setAdapter(personal);
        personal.notifyDataSetChanged();

        list_personal_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                LogUtil.e("当前position：" + position);
                // Positions follow getListData: 0 avatar, 1 nickname, 2 sex, 3 address, 4 work, 5
                // education, 6 an empty spacer, 7 phone, 8 third-party accounts, 9 email. Position
                // 6 falls to default and does nothing.
                switch (position) {
                    case 0:
                        if (TV_RESERVE_STATE) {
                            // The sheet reports the chosen button back through onClick(int), which
                            // starts the gallery or camera flow.
                            SheetUtils.showSheet(PersonalInformationActivity.this, PersonalInformationActivity.this, PersonalInformationActivity.this);
                            VALUE_STATE = true;
                        }
                        break;
                    case 1:
                        if (TV_RESERVE_STATE) {
                            EditDialog editDialog = new EditDialog(PersonalInformationActivity.this, "请输入昵称  限10个字", "修改昵称");
                            editDialog.show();
                            editDialog.setCancelable(false);
                            editDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                                @Override
                                public void posClickListener(String value) {
                                    // Accepts up to ten characters inclusive: a ten-character name
                                    // is taken, an eleven-character one gets the toast. An empty
                                    // string passes.
                                    if (value.length() <= 10) {
                                        // Updates the clicked row's view directly. The adapter's
                                        // map for that row keeps the old text.
                                        item_tv_right = (TextView) view.findViewById(R.id.item_tv_right);
                                        item_tv_right.setText(value);
                                        name = value;
                                        VALUE_STATE = true;
                                        USERNAME_STATE = true;
                                    } else {
                                        showToast("请输入合法的昵称");
                                    }
                                }

                                @Override
                                public void negCliclListener(String value) {
                                }
                            });
                        }
                        break;
                    case 2:
                        if (TV_RESERVE_STATE) {
                            String[] items = {"保密", "男", "女"};
                            // The picker's listener maps the chosen label to the code "0", "1" or
                            // "2".
                            SinglePicker picker = modifyJobAndEducation(items, null, view, position);
                            picker.show();
                        }
                        break;
                    case 3:
                        // 编辑状态下地址可修改，否则只查看
                        int type = 0;
                        if (TV_RESERVE_STATE) {
                            type = 1;
                        }
                        AddresChoiceDialog addreschoiceDialog = new AddresChoiceDialog(PersonalInformationActivity.this, type);
                        addreschoiceDialog.show();
                        addreschoiceDialog.setCancelable(false);
                        addreschoiceDialog.setOnPosNegClickListener(new AddresChoiceDialog.OnPosNegClickListener() {
                            @Override
                            public void addresNegClickListener() {

                            }

                            @Override
                            public void addresPosCliclListener(String Contacts, String phone, String addre) {
                                // The three address parts are kept separately; upData joins them
                                // with "+" when sending.
                                addrName = Contacts;
                                addrPhone = phone;
                                addres = addre;
                                VALUE_STATE = true;
                                ADDRESS_STATE = true;
                            }
                        });
                        break;
                    case 4:
                        if (TV_RESERVE_STATE) {
                            String[] items = {"IT业", "公共事业", "农牧业", "渔业", "木材、森林业", "矿业、采石业",
                                    "交通运输业", "餐饮业", "建筑工程业", "制造业", "新闻出版、广告", "卫生、医疗", "娱乐", "文教",
                                    "宗教", "金融业", "商业", "服务业", "家庭管理", "治安人员", "军人", "体育", "其他"};
                            SinglePicker picker = modifyJobAndEducation(items, null, view, position);
                            picker.show();
                        }
                        break;
                    case 5:
                        if (TV_RESERVE_STATE) {
                            String[] items = {"小学", "初中", "高中", "中专", "大专", "本科", "硕士", "博士"};
                            SinglePicker picker = modifyJobAndEducation(items, null, view, position);
                            picker.show();
                        }
                        break;
                    // Positions 7 and 8 only show a notice and ignore edit mode.
                    case 7:
                        showToast("该功能正在升级中");
                        break;
                    case 8:
                        showToast("该功能正在升级中");
                        break;
                    case 9:
                        if (TV_RESERVE_STATE) {
                            EditDialog editDialog = new EditDialog(PersonalInformationActivity.this, "请输入邮箱", "修改邮箱");
                            editDialog.show();
                            editDialog.setCancelable(false);
                            editDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                                @Override
                                public void posClickListener(String value) {
                                    // TelNumMatch.isEmail decides validity. A rejected value
                                    // leaves both the row and the email field unchanged.
                                    if (TelNumMatch.isEmail(value)) {
                                        item_tv_right = (TextView) view.findViewById(R.id.item_tv_right);
                                        item_tv_right.setText(value);
                                        email = value;
                                        VALUE_STATE = true;
                                        EMAIL_STATE = true;
                                    } else {
                                        showToast("请输入有效的邮箱地址");
                                    }
                                }

                                @Override
                                public void negCliclListener(String value) {
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RegMessageEvent(RegMessageEvent regMe) {
        // The event's phone goes into both the shared model and the local copy, and is persisted
        // at once without going through the save step.
        p.setAddrPhone(regMe.phone);
        addrPhone = regMe.phone;
        WelvaviaApplication.saveUserData(p);
        personal.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_reserve:
                // The first press enters edit mode and relabels the button Save. The second press
                // either confirms the changes or exits when nothing changed.
                if (!TV_RESERVE_STATE) {
                    tv_reserve.setText("保存");
                    TV_RESERVE_STATE = true;
                } else {
                    if (VALUE_STATE) {
                        ModifyDialog mDialog = new ModifyDialog(PersonalInformationActivity.this, "确认修改");
                        mDialog.show();
                        mDialog.setCancelable(false);
                        mDialog.setOnPosNegClickListener(new ModifyDialog.OnPosNegClickListener() {
                            @Override
                            public void posClickListener() {
                                // Copies every local field back, including unchanged ones; those
                                // still hold the values read from p at construction.
                                dialog.show();
                                p.setUserName(name);
                                p.setSex(sex);
                                p.setAddress(addres);
                                p.setAddrPhone(addrPhone);
                                p.setAddrName(addrName);
                                p.setWork(work);
                                p.setEducation(education);
                                p.setPhone(phone);
                                p.setEmail(email);
                                // The avatar upload only runs when a cropped picture has arrived
                                // since the activity started.
                                if (IMAGE_STATE) {
                                    upImage();
                                }
                                // Codes 1, 2, 3, 5, 6 and 7 map in upData to username, email, sex,
                                // address, work and education. Phone is copied into p but has no
                                // code here.
                                upData(new int[]{1, 2, 3, 5, 6, 7});
                                // The local save happens right after the requests are queued,
                                // before any server reply. The handler dismisses the dialog again
                                // as each reply arrives.
                                WelvaviaApplication.saveUserData(p);
                                dialog.dismiss();
                                tv_reserve.setText("编辑");
                            }

                            @Override
                            public void negCliclListener() {
                                tv_reserve.setText("编辑");
                            }
                        });
                        // Edit mode ends as soon as the confirm dialog is shown, before the user
                        // answers it.
                        TV_RESERVE_STATE = false;
                    } else {
                        showToast("您还没有做任何修改");
                        tv_reserve.setText("编辑");
                        TV_RESERVE_STATE = false;
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds ten maps with "title" and "right" keys. Their order must match the positions handled
     * in the click listener.
     */
    public  List<Map<String, Object>> getListData() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "头像");
        map.put("right", p.getAvatar());
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "昵称");
        map.put("right", p.getUserName());
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "性别");
        // Sex codes: "0" shows 保密 and "1" shows 男. Any other value, including null or "2", shows
        // 女, matching the codes the picker writes.
        if ("0".equals(p.getSex())) {
            map.put("right", "保密");
        } else if ("1".equals(p.getSex())) {
            map.put("right", "男");
        } else {
            map.put("right", "女");
        }
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "联系地址");
        // The address row shows fixed prompt text; the address itself is only seen in the address
        // dialog.
        map.put("right", "点击操作");
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "职业");
        map.put("right", p.getWork());
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "教育");
        map.put("right", p.getEducation());
        list.add(map);
        // An empty map at index 6 with no keys; the click handler ignores that position.
        map = new HashMap<String, Object>();
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "手机号");
        map.put("right", p.getPhone());
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "第三方账号");
        map.put("right", "");
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "邮箱");
        map.put("right", p.getEmail());
        list.add(map);
        return list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * whichButton 0 opens the gallery with request code 1. Button 1 opens the camera with request
     * code 2, writing to head.jpg at the external storage root.
     */
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case 0:
                //这里实现从媒体库中选择
                showToast("请打开摄像头权限");
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case 1:
                //这里实现从摄像头中选择
                try {
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                    startActivityForResult(intent2, 2);
                } catch (Exception e) {
                    showToast("相机无法启动，请先开启相机权限");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 (gallery) and 2 (camera) both feed cropPhoto, whose result comes back as
        // request code 3 carrying the bitmap.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Reads the same path the camera intent was given as its output.
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg");
                    Uri uri = Uri.fromFile(temp);
                    cropPhoto(uri);
                }
                break;
            case 3:
                // For the crop result only data is checked, not resultCode. A cancel that returns
                // null data is skipped.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    head = extras.getParcelable("data");
                    if (head != null) {
                        setPicToView(head);
                        // getChildAt counts visible children, so this reaches the avatar view only
                        // while row 0 is the first visible row.
                        img_head_avatar = (UserHeadImageView) list_personal_information.getChildAt(0).findViewById(R.id.img_head_avatar);
                        img_head_avatar.setImageBitmap(head);
                        IMAGE_STATE = true;
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 裁剪图片的方法
     *
     * @param uri 从相机或相册获取的图片的uri
     */
    public void cropPhoto(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 150 by 150. return-data true makes it
        // return the bitmap in extras under "data", which is read for request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 把裁剪后的头像保存到外部缓存目录下的head.jpg
     *
     * @param mBitmap 裁剪后的头像图片
     */
    private void setPicToView(Bitmap mBitmap) {
        // Returns without writing when external storage is not mounted. In that case upImage finds
        // either no file or an earlier one.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        File file = new File(context.getExternalCacheDir().toString());
        file.mkdirs();
        String fileName = context.getExternalCacheDir().toString() + "/head.jpg";
        try {
            b = new FileOutputStream(fileName);
            // Writes JPEG at quality 100, replacing any earlier head.jpg in the external cache
            // directory. upImage later uploads that same file.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);//把数据写入文件
            b.flush();
            b.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a styled single-choice wheel. Every call here passes null for englishItems, so the
     * Chinese list is always shown, while only the title follows the locale.
     */
    private SinglePicker modifyJobAndEducation
            (String[] chineseItems, String[] englishItems, final View view, final int po) {
        // The device counts as Chinese when the default locale's display language contains 中文.
        boolean isChinese = Locale.getDefault().getDisplayLanguage().contains("中文");
        final SinglePicker picker = new SinglePicker(this, isChinese || englishItems == null ? chineseItems : englishItems);
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(55);
        picker.setTopLineColor(Color.parseColor("#00C1A8"));
        picker.setTopLineHeight(1);
        picker.setTitleText(isChinese ? "请选择" : "Please pick");
        picker.setTitleTextColor(Color.parseColor("#00C1A8"));
        picker.setTitleTextSize(14);
        picker.setCancelTextColor(Color.parseColor("#00C1A8"));
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(Color.parseColor("#00C1A8"));
        picker.setSubmitTextSize(13);
        picker.setSelectedIndex(5);//设置选中项的位置
        picker.setSelectedTextColor(Color.parseColor("#00C1A8"));//选中项颜色
        picker.setUnSelectedTextColor(0xFF999999);//未选中项的颜色
        LineConfig config = new LineConfig();
        config.setColor(Color.parseColor("#00C1A8"));//线颜色
        config.setAlpha(140);//线渐变度
        picker.setLineConfig(config);
        picker.setItemWidth(180);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(5);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picked item goes into the clicked row's view, and po chooses which local
                // field and flag to update.
                item_tv_right = (TextView) view.findViewById(R.id.item_tv_right);
                item_tv_right.setText(item);
                switch (po) {
                    case 2:
                        // Maps the label to its code. 男 gives "1", 女 gives "2", and anything else,
                        // here 保密, gives "0".
                        if ("男".equals(item)) {
                            sex = "1";
                        } else if ("女".equals(item)) {
                            sex = "2";
                        } else {
                            sex = "0";
                        }
                        SEX_STATE = true;
                        break;
                    case 4:
                        work = item;
                        WORK_STATE = true;
                        break;
                    case 5:
                        education = item;
                        EDUCATION_STATE = true;
                        break;
                    default:
                        break;
                }
                VALUE_STATE = true;
            }
        });

        return picker;
    }


    /**
     * Sends a multipart form with the file under "img" and the stored user id, using a 5000 ms
     * read timeout. A failure sends message 0 and any response sends message 1; the HTTP status is
     * not checked.
     */
    private void upImage() {
        OkHttpClient mOkHttpClent = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(context.getExternalCacheDir().toString() + "/head.jpg");
        // Without the cached head.jpg no request is made and only a toast is shown.
        if (file.exists()) {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            requestBody.addFormDataPart("img", file.getName(), body);
            requestBody.addFormDataPart("userid", WelvaviaApplication.getUserInfo().getUserID());
            final Request request = new Request.Builder()
                    .url("https://api.example/ios05/myyangfan/UpdateAvatarForApp")
                    .post(requestBody.build())
                    .tag(context)
                    .build();
            OkHttpClient newClient = mOkHttpClent.newBuilder()
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
            okhttp3.Call call = newClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // The body is read on the OkHttp thread and stored before the handler is told,
                    // so the handler sees the full text.
                    Callback = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } else {
            showToast("失败！");
        }
    }

    /**
     * Sends one form request per code, each carrying the stored session key and user id plus that
     * code's key and value. All requests run in parallel on a single client.
     */
    private void upData(int[] type) {
        UserModel user = WelvaviaApplication.getUserInfo();
        LogUtil.e("user:" + user.toString());
        OkHttpClient client = new OkHttpClient();
        for (int i = 0; i < type.length; i++) {
            String key = "";
            String value = "";
            switch (type[i]) {
                case 1:
                    key = "username";
                    value = PersonalInaformationModel.personal.getUserName();
                    break;
                case 2:
                    key = "email";
                    value = PersonalInaformationModel.personal.getEmail();
                    break;
                case 3:
                    key = "sex";
                    value = PersonalInaformationModel.personal.getSex();
                    break;
                case 5:
                    key = "address";
                    // Joins the address parts with "+". For example, name A, phone 123 and address
                    // X are sent as "A+123+X".
                    value = PersonalInaformationModel.personal.getAddrName() + "+" + PersonalInaformationModel.personal.getAddrPhone() + "+" + PersonalInaformationModel.personal.getAddress();
                    break;
                case 6:
                    key = "work";
                    value = PersonalInaformationModel.personal.getWork();
                    LogUtil.e("工作:" + PersonalInaformationModel.personal.getWork());
                    break;
                case 7:
                    key = "education";
                    value = PersonalInaformationModel.personal.getEducation();
                    break;
                default:
                    break;
            }

            // The numeric code is sent as the type field, followed by the one field that code
            // selects.
            FormBody body = new FormBody.Builder()
                    .add("sessionkey", user.getSessionkey())
                    .add("userid", user.getUserID())
                    .add("type", type[i] + "")
                    .add(key, value)
                    .build();
            final Request request = new Request.Builder()
                    .post(body)
                    .url("https://api.example/ios05/myyangfan/UpdateUserInfo")
                    .build();
            okhttp3.Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // Only a successful status sends message 2, after the body is read and logged.
                    // Other statuses send no message, so no toast appears for them.
                    if (response.isSuccessful()) {
                        LogUtil.e("onResponse返回：" + response.body().string());
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }
}
