/*
 * Lazily built singleton that binds a proxy to the remote "Invitation" service on the shared
 * Hprose client. Each public method forwards its request to the remote method of the same purpose
 * and returns the reply map unchanged. A failed call is only printed, and the method returns null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.util.HproseClientHolder;

public class InvitationApi {

    private static InvitationApi instance;
    private HproseClient client;

    private IInvitationApi invitationApi;

    /**
     * Synchronized lazy creation, so the service proxy is bound only once.
     */
    public static synchronized InvitationApi getInstance() {
        if (instance == null) {
            instance = new InvitationApi();
        }
        return instance;
    }

    private InvitationApi() {
        client = HproseClientHolder.getClient();
        invitationApi = client.useService(IInvitationApi.class, "Invitation");
    }

    /**
     * The callers receive the whole reply, status included, and must check it themselves; null
     * means the call threw.
     */
    public HashMap<String, Object> getMainData(UserReq userReq) {
        HashMap hashMap = null;
        try {
           hashMap = invitationApi.mypage(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public HashMap<String, Object> getApprentice(UserReq userReq) {
        HashMap hashMap = null;
        try {
            hashMap = invitationApi.apprentice(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public HashMap<String, Object> getRanking(UserReq userReq) {
        HashMap hashMap = null;
        try {
            hashMap = invitationApi.ranking(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Unlike the UserReq calls, this one takes an ApprenticeReq.
     */
    public HashMap<String, Object> getApprenticelist(ApprenticeReq userReq) {
        HashMap hashMap = null;
        try {
            hashMap = invitationApi.apprenticelist(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public HashMap<String, Object> broadcast(UserReq userReq) {
        HashMap hashMap = null;
        try {
            hashMap = invitationApi.broadcast(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Takes a RelieveReq. As with the others, a null return means the remote call threw.
     */
    public HashMap<String, Object> relieve(RelieveReq userReq) {
        HashMap hashMap = null;
        try {
            hashMap = invitationApi.relieve(userReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
