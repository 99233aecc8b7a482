package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiUrl;

import java.util.List;

public final class PlayUrlSigner extends BaseApiUrl {
    private String playUrl;

    public PlayUrlSigner(String url) {
        this.playUrl = url;
    }

    @Override
    public final String build(String... strArr) {
        // Exactly three arguments are filled in here and a fourth fixed value is added; any other
        // count returns the licence-resolved template unfilled.
        if (strArr != null && strArr.length == 3) {
            String[] strArr2 = new String[4];
            for (int i = 0; i < strArr.length; i++) {
                strArr2[i] = strArr[i];
            }
            strArr2[3] = "1,2,7";
            // formatUrl encodes every slot, so the three caller values are encoded once.
            return formatUrl(this.playUrl, strArr2);
        }
        return tvApiTool.parseLicenceUrl(this.playUrl);
    }

    @Override
    public final List<String> header() {
        return null;
    }
}
