/*
 * Fetches the current user's profile from the userInfo endpoint and caches it in SpUtils for other
 * code to read. getInstance creates one shared instance on first use. A response needs status
 * "200" and non-null data. On such a response, each profile field is written under its own key and
 * INITDATA is posted on EventBus so listeners can reload from storage. Any other response, or a
 * failure, leaves storage unchanged and posts nothing.
 */
package me.zalverel.task;

import android.text.TextUtils;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserInfoResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }

        return instance;
    }


    public void refreshUserInfo() {

        MoneyBallParams params = new MoneyBallParams();

        ApiClient.getInstance().post(this, ApiUrls.userInfo, params, UserInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {

                UserInfoResp res = (UserInfoResp) resp;
                // The literal comes first in the comparison, so a null status fails the check
                // instead of throwing.
                if (res != null && "200".equals(res.getStatus())) {
                    if (res.getData() != null) {
                        UserInfoResp.DataBean data = res.getData();

                        UserInfoResp.DataBean.LevelInfoBean level_info = data.getLevel_info();
                        String nickname_status = data.getNickname_status();
                        String avatar_status = data.getAvatar_status();
                        String nickname = data.getNickname();
                        String nickname_review = data.getNickname_review();
                        String phone = data.getPhone();
                        String email = data.getEmail();
                        String avatar = data.getAvatar();
                        String birthday = data.getBirthday();
                        // The level is read from the nested level_info object, not from data
                        // itself. It is stored under "level", the same key that AuthTokenTask
                        // blanks on logout.
                        String level = level_info.getLevel();
                        String wechat = data.getWechat();
                        String gender = data.getGender();
                        SpUtils.getInstance().put("nicknameStatus", nickname_status);
                        // An empty or null avatar status is stored as "". The nickname status is
                        // stored exactly as received.
                        SpUtils.getInstance().put("avatarStatus", TextUtils.isEmpty(avatar_status) ? "" : avatar_status);
                        SpUtils.getInstance().put("nickname", nickname);
                        SpUtils.getInstance().put("nicknameReview", nickname_review);
                        SpUtils.getInstance().put("phone", phone);
                        SpUtils.getInstance().put("email", email);
                        SpUtils.getInstance().put("headPic", avatar);
                        SpUtils.getInstance().put("birthday", birthday);
                        SpUtils.getInstance().put("level", level);
                        SpUtils.getInstance().put("wechat", wechat);
                        SpUtils.getInstance().put("gender", gender);

                        // The event is posted only after every key has been written, so a listener
                        // reading SpUtils sees the new values.
                        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.INITDATA));
                    }
                }

            }

            @Override
            public void onFail(int code, String data) {

            }
        });
    }

}
