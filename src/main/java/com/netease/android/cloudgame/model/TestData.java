/*
 * Supplies a fixed list of game entries built in code rather than read from any source. One static
 * method creates a new list on each call and fills it through GameItemModel.create, giving each
 * entry a title, a one-element tag array and an image URL. Three titles repeat in a fixed cycle,
 * each always paired with the tag "MMO" and with its own URL. The list therefore holds 30 entries,
 * ten copies of one three-entry group, and nothing is kept between calls.
 */
package com.netease.android.cloudgame.model;

import java.util.ArrayList;
import java.util.List;

public class TestData {
    /**
     * Returns a new ArrayList on each call, so a caller that adds, removes or reorders items never
     * changes what the next call returns, and the entries are built anew each time as well. Order
     * is fixed: index i holds cycle position i mod 3. For example, index 4 gives 4 mod 3 = 1, the
     * second title.
     */
    public static List<GameItemModel> getTestGameList() {
        // With no capacity given, the list reserves room for 10 on the first add and grows to 15,
        // 22 and then 33 as the 30 adds run, which costs little at this size.
        List<GameItemModel> gameItemModels = new ArrayList<>();
        // Each call builds its own one-element tag array, so no two entries are passed the same
        // array object even though every one holds the same tag.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));
        // From here each row repeats an earlier one exactly, with the same title, tag and URL.
        // Equal entries sit at indexes 0, 3, 6 and onward, so any code that keys on title or URL
        // will meet duplicates.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));


        // Blank lines only group the calls for reading. The cycle carries straight on, and this
        // call fills index 6 with the first title.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));



        // This call fills index 12 and is still the first title of the cycle, since 12 mod 3 = 0.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));

        // This call fills index 18, starting the fourth group of six.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));

        // This shorter group of three fills indexes 24 to 26.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));

        // This last group fills indexes 27 to 29, closing the tenth copy of the cycle.
        gameItemModels.add(GameItemModel.create("崩坏", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585951&di=3c4c0dbf6fc1e30cfddda50f5af34762&imgtype=0&src=http%3A%2F%2Fpic.rmb.bdstatic.com%2F1f891dbedc1c3943a1f55995c636d1f9.jpeg"));
        gameItemModels.add(GameItemModel.create("楚留香", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217585952&di=604d108fdeb50526766c5c365c8b938d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201408%2F16%2F20140816224113_wM3nH.png"));
        gameItemModels.add(GameItemModel.create("堡垒前线", new String[]{"MMO"}, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561217676960&di=9abf0c5b56e05788254cd4170ef8bca3&imgtype=jpg&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D4198850282%2C3132447869%26fm%3D214%26gp%3D0.jpg"));
        // Size is 30 here, from four groups of six plus two of three. Inserting or deleting one
        // line, rather than a whole three-title group, shifts the title cycle for every later
        // index.
        return gameItemModels;
    }
}
