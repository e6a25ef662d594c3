// Stand-in for the app's own server (not available anywhere): the books it serves.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's books, built in code. A chapter's id is its book's id plus its order
 * (1-based), as the app expects. Each chapter's text is its own opening lines followed by the
 * book's scene paragraphs in turn, so every chapter runs over a few pages.
 */
public class Library {

    public static class Chapter {
        public final int id;
        public final String title;
        public final String text;

        Chapter(int id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }

    public static class Book {
        public final int id;
        public final String name;
        public final String author;
        public final String category;
        /** 1 for the male channel, 2 for the female one. */
        public final int channel;
        public final String intro;
        /** 1 = finished. */
        public final int fullFlag;
        /** 1 = a paid book; its chapters after freeChapters are paid. */
        public final int isFee;
        public final int freeChapters;
        public final String updateTime;
        public final List<Chapter> chapters = new ArrayList<>();

        Book(int id, String name, String author, String category, int channel, String intro, int fullFlag, int isFee, int freeChapters, String updateTime) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.category = category;
            this.channel = channel;
            this.intro = intro;
            this.fullFlag = fullFlag;
            this.isFee = isFee;
            this.freeChapters = freeChapters;
            this.updateTime = updateTime;
        }

        public int words() {
            int words = 0;
            for (Chapter chapter : chapters) {
                words += chapter.text.length();
            }
            return words;
        }

        public boolean isPaidChapter(Chapter chapter) {
            return isFee == 1 && chapter.id - id > freeChapters;
        }

        public Chapter chapter(int chapterId) {
            int order = chapterId - id;
            return order >= 1 && order <= chapters.size() ? chapters.get(order - 1) : null;
        }
    }

    private final Map<Integer, Book> books = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

    public Library() {
        add(new Book(1000, "青石镇的灯", "林岚", "都市", 2,
                        "小镇书店的女店主在旧书里发现一封没有寄出的信，顺着信找回了一段被遗忘的往事。",
                        1, 0, 0, "2026-11-02 09:00:00"),
                new String[]{"旧书里的信", "雨夜来客", "河边的邮局", "十年前的约定", "灯又亮了"},
                new String[]{"青石镇只有一条长街，街尾的小书店开了二十年。",
                        "店里的木地板一踩就响，书架上落着薄薄的一层灰，窗外的雨声总是不紧不慢。",
                        "她把那封信摊在柜台上，信纸已经发黄，字迹却还清楚，每一笔都写得很用力。",
                        "镇上的人说，河边那座老邮局早就不收信了，可是每天傍晚，邮局门口的灯还是会亮起来。",
                        "她想，也许有些话并不需要寄出去，只要有人读到，就算是送到了。"});
        add(new Book(2000, "云上书院", "周行", "玄幻", 1,
                        "少年误入云端之上的书院，以书为剑，一步步读懂天地之间的道理。",
                        0, 1, 3, "2026-12-10 20:30:00"),
                new String[]{"入山", "第一课", "藏书阁", "夜读", "试剑", "云海"},
                new String[]{"山门建在云上，石阶一级一级没入白雾里，看不到尽头。",
                        "先生说，读书和练剑是一回事，心不静，字就读不进去，剑也握不稳。",
                        "藏书阁里的书会自己翻页，只有真正想读的人，才能看到书里的字。",
                        "夜里的书院很安静，只有风吹过檐角的铃铛，发出清脆的声音。",
                        "少年握着那本旧书，第一次觉得，自己离天上的云并没有那么远。"});
        add(new Book(3000, "海边的信", "林岚", "言情", 2,
                        "一个在海边长大的女孩，每年都会收到一封没有署名的信。",
                        1, 0, 0, "2026-08-15 12:00:00"),
                new String[]{"第一封信", "灯塔", "归来"},
                new String[]{"海风从早吹到晚，把小镇的屋顶都吹成了浅浅的灰色。",
                        "每年夏天，邮差都会把一封蓝色信封的信送到她家门口。",
                        "信里从不写名字，只写海的颜色、云的形状，和一句“你还好吗”。",
                        "灯塔的老人说，写信的人一定也住在海边，因为他把浪花写得那样真。"});
    }

    private void add(Book book, String[] titles, String[] scenes) {
        for (int i = 0; i < titles.length; i++) {
            StringBuilder text = new StringBuilder();
            text.append("第").append(i + 1).append("章 ").append(titles[i]).append("\n");
            text.append("　　这是《").append(book.name).append("》的第").append(i + 1).append("章，「")
                    .append(titles[i]).append("」。\n");
            for (int p = 0; p < 12; p++) {
                text.append("　　").append(scenes[(i + p) % scenes.length]).append("\n");
            }
            book.chapters.add(new Chapter(book.id + i + 1, "第" + (i + 1) + "章 " + titles[i], text.toString()));
        }
        books.put(book.id, book);
    }

    /**
     * Adds count short books named "prefix 1" .. "prefix count" (ids from 100000, 1000 apart),
     * two chapters each.
     */
    public synchronized void addBooks(String prefix, int count) {
        int next = 100000;
        while (books.containsKey(next)) {
            next += 1000;
        }
        for (int i = 1; i <= count; i++, next += 1000) {
            add(new Book(next, prefix + " " + i, "佚名", "都市", 1, "「" + prefix + "」系列的第" + i + "本。",
                            1, 0, 0, String.format("2026-01-%02d 08:00:00", 1 + i % 28)),
                    new String[]{"开端", "尾声"},
                    new String[]{"故事从一个平常的早晨开始。", "故事在一个安静的夜晚结束。"});
        }
    }

    public Book book(int id) {
        return books.get(id);
    }

    public List<Book> all() {
        synchronized (books) {
            return new ArrayList<>(books.values());
        }
    }
}
