/*
 * Wraps the remote "competition" service in a lazily created singleton. The comment methods
 * forward their request and return the raw response map, while leagueFilter also converts the
 * reply into a typed LeagueFilterResp. Every method prints the stack trace and returns null when
 * anything in it throws.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.CompetitionComment;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;

public class Competition {
    private static final String TAG = "competition";
    private HproseClient client;
    private static Competition instance;
    private ICompetition competition;

    public synchronized static Competition getInstance() {
        if (instance == null) {
            instance = new Competition();
        }
        return instance;
    }

    private Competition() {
        this.client = HproseClientHolder.getClient();
        this.competition = client.useService(ICompetition.class, "competition");
    }

    public HashMap<String, Object> addcomment(SendCompetition model) {
        try {
            return competition.addcomment(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> getCommentlist(CompetitionComment model) {
        try {
            return competition.commentlist(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> CommentPropList(UserReq req) {
        try {
            return competition.CommentPropList(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public LeagueFilterResp leagueFilter(LeagueFilterReq req){
        try {
            HashMap<String, Object> hashMap=competition.leagueFilter(req);
            // Round trip: the response map is serialized to JSON with GsonConverter and then
            // parsed with a plain Gson into LeagueFilterResp, so only fields whose names match the
            // reply's JSON keys get filled.
            String resultJson=GsonConverter.getInstance().encode(hashMap);
            Gson gson=new Gson();
            LeagueFilterResp leagueFilterResp=gson.fromJson(resultJson,LeagueFilterResp.class);
        return leagueFilterResp;
        } catch (Exception e) {
            // A failure in the remote call or in either conversion step ends in the same null
            // return.
            e.printStackTrace();
        }

        return null;
    }

}
