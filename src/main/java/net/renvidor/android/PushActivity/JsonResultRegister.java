/*
 * Holds the values of a registration result: a result code, a description text, a member id and a
 * recv-on value. Each setter returns the same instance, so calls can be chained, for example new
 * JsonResultRegister().setResultCode(1).setMemberId(7).
 */
package net.renvidor.android.PushActivity;

public class JsonResultRegister {
    private int mResultCode;
    private String mResultDesc;
    private int mMemberId;
    private int mRecvOn;

    /**
     * Starts every number at 0 and the description at an empty string, so getResultDesc returns
     * null only after setResultDesc(null).
     */
    public JsonResultRegister(){
        mResultCode = 0;
        mResultDesc = "";
        mMemberId = 0;
        mRecvOn = 0;
    }

    public JsonResultRegister setResultCode(int resultCode){
        mResultCode = resultCode;
        return this;
    }
    public int getResultCode(){
        return mResultCode;
    }

    public JsonResultRegister setResultDesc(String resultDesc){
        mResultDesc = resultDesc;
        return this;
    }
    public String getResultDesc(){
        return mResultDesc;
    }

    public JsonResultRegister setMemberId(int memberId){
        mMemberId = memberId;
        return this;
    }
    public int getMemberId(){
        return mMemberId;
    }

    public JsonResultRegister setRecvOn(int recvOn){
        mRecvOn = recvOn;
        return this;
    }
    public int getRecvOn(){
        return mRecvOn;
    }
}
