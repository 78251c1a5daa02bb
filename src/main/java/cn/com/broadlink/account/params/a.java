package cn.com.broadlink.account.params;

import java.util.List;

public final class a {

    public List<String> userids;

    public a(List<String> userids) {
        this.userids = userids;
    }
}
