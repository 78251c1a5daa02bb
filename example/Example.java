import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.params.BLRegistParam;
import com.google.gson.Gson;

import java.util.List;
import java.util.Scanner;

/**
 * Registers a user with the code that the server printed, logs in and prints the user's info.
 * Arguments: APPID APPKEY ACCOUNT PASSWORD.
 */
public class Example {

    public static void main(String[] args) {
        BLAccount.init(args[0], args[1]);
        System.out.println("sendRegVCode: " + BLAccount.sendRegVCode(args[2]).getMsg());
        System.out.println("The code that the server printed for " + args[2] + ":");
        BLRegistParam param = new BLRegistParam();
        param.account = args[2];
        param.password = args[3];
        param.nickname = "Example";
        param.code = new Scanner(System.in).nextLine().trim();
        System.out.println("regist: " + BLAccount.regist(param, null).getMsg());
        String userid = BLAccount.login(args[2], args[3]).getUserid();
        System.out.println("User info: " + new Gson().toJson(BLAccount.getUserInfo(List.of(userid))));
    }
}
