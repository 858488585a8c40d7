/*
 * Paged file-list contract: the presenter loads a page by number, and the view reports its file
 * count and receives refreshed lists, extra pages, load-more results and errors; loading state
 * comes through ILoadingContainer.
 */
package com.pelveren.lercenker.main.contract;

import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;

import java.util.List;

public interface FileManager {

    interface View extends ILoadingContainer {

        int getCurentFileCount();

        void onLoadOver();

        void onLoadError();

        void onMoreEmpty();

        void onLoadMoreError();

        void onLoadMoreOver(boolean hasNext);

        void onRefresh();

        void updateAdapter(FileMessage fileMessage);

        void onLoadMore(List<FileBusinessEntity> list);

        void updateFileList(List<FileBusinessEntity> datas);

    }

    interface Presenter {

        void loadFiles(int page);

    }

}
