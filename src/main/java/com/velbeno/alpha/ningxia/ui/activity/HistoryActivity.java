/*
 * Reuses CollectionActivity's list and delete handling for play history. It supplies only the two
 * request commands, the delete request body, the item conversion and the event object the parent
 * class asks for.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import com.velbeno.alpha.ningxia.eventbus.PlayHistoryEvent;
import com.velbeno.alpha.ningxia.model.CollectDO;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.req.RequestParserXml;

import java.util.List;

/**
 * 观看历史：用户中心的播放记录，点击播放，可删除
 */
public class HistoryActivity extends CollectionActivity {

    @Override
    protected String getTitleText() {
        return "观看历史";
    }

    @Override
    protected String getListCmd() {
        return "historyList";
    }

    @Override
    protected String getDeleteCmd() {
        return "deleteHistory";
    }

    @Override
    protected String getDeleteValue(int id, long timestamp) {
        // Wraps the single id in a one-element array, so each delete request names one record
        // together with the given timestamp.
        return RequestParserXml.deleteHistory(new int[]{id}, timestamp);
    }

    @Override
    protected List<CollectDO> toItems(List<UCJsonObj> list) {
        // 播放记录与收藏记录字段相同，删除用 history_id
        List<CollectDO> items = Tools.changeCollectionList(list);
        // Ids are copied across by index, so this relies on changeCollectionList returning one
        // item per input in the same order.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).collection_id = list.get(i).history_id;
        }
        return items;
    }

    @Override
    protected Object getChangeEvent() {
        return new PlayHistoryEvent(false);
    }

    @Override
    public int getPanelID() {
        return 14;
    }
}
