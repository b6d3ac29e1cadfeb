package com.zendesk.sdk.model.helpcenter;

import com.zendesk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of articles, with the sections and categories they stand in when those were included.
 */
public class ArticlesResponse {

    private List<Article> articles;
    private List<Section> sections;
    private List<Category> categories;

    public List<Article> getArticles() {
        return CollectionUtils.ensureEmpty(articles);
    }

    /**
     * @return each article with its section and category, null where not included
     */
    public List<SearchArticle> getSearchArticles() {
        List<SearchArticle> result = new ArrayList<>();
        for (Article article : getArticles()) {
            Section section = null;
            for (Section candidate : CollectionUtils.ensureEmpty(sections)) {
                if (candidate.getId().equals(article.getSectionId())) {
                    section = candidate;
                }
            }
            Category category = null;
            for (Category candidate : CollectionUtils.ensureEmpty(categories)) {
                if (section != null && candidate.getId().equals(section.getCategoryId())) {
                    category = candidate;
                }
            }
            result.add(new SearchArticle(article, section, category));
        }
        return result;
    }
}
