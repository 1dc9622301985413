package events

/** What LoopView.setOnItemScrollListener takes; LoopView keeps and calls nothing of it. */
interface OnItemScrollListener
